/*
 * Downloads and unpacks the resources of one DIY scene on a worker thread, keeping progress in the
 * scene's JsonDiyConfig through DiyConfigDao so a later run can resume. start spawns run, which
 * either fetches the scene's single data package (task type 1) or works through a list of resource
 * URLs (task type 2); that list is requested through LockerApi, whose onSuccess, onFailure and
 * onError callbacks land here. DownloadQueue reports through onProgress and onComplete, which
 * unzip each file into the scene folder and advance the config's download index. A finished or
 * failed run is reported through finish, which notifies the scene's ElementListener and lets
 * SceneRefresher drop this download and start the next; cancel releases the queue.
 */
package com.brilezo.lock.diyscence1;

import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.host.CompletionHandler;
import com.brilezo.lock.host.DownloadListener;
import com.brilezo.lock.host.DownloadObserver;
import com.brilezo.lock.host.DownloadQueue;
import com.brilezo.lock.host.DownloadRequest;
import com.brilezo.lock.host.FileUtils;
import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.net.RequestCallback;
import com.brilezo.lock.object.json.JsonDiyConfig;
import com.brilezo.lock.service.InnerFileSynService;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.db.DiyConfigDao;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.locker.api.dtd.diy.GetWidgetResourceResult;
import com.telmerex.locker.api.dtd.diy.WidgetResourceData;

import java.io.File;
import java.util.List;
import com.telmerex.flocker.R;

final class ElementDownloader implements RequestCallback, DownloadListener, DownloadObserver, Runnable
{
	/**
	 * Created in run and released by cancel; null before run and after cancel.
	 */
	DownloadQueue downloader;
	/**
	 * Byte counters for finished files, the file in progress and the expected total; listeners
	 * receive completed plus downloading against totalSize.
	 */
	long completedSize;
	long downloadingSize;
	long totalSize;
	String sceneName;

	public ElementDownloader(String sceneName)
	{
		this.sceneName = sceneName;
	}

	/**
	 * Entries before downIdx count as already downloaded and only the rest are queued: sizes 100,
	 * 200 and 300 with downIdx 1 give totalSize 600 and completedSize 100 and queue the second and
	 * third URL. sizes needs an entry for every URL, and when downIdx is at or past the end
	 * nothing is queued, saved or reported.
	 */
	private void startDownloads(JsonDiyConfig jsondiyconfig)
	{
		completedSize = 0L;
		downloadingSize = 0;
		totalSize = 0;
		int downIdx = jsondiyconfig.getDownIdx();
		String urls[] = jsondiyconfig.getUrlList();
		long sizes[] = jsondiyconfig.getUrlsize();
		if (downIdx < urls.length)
		{
			int i = 0;
			do
			{
				if (i >= urls.length)
					break;
				totalSize = totalSize + sizes[i];
				if (i < downIdx)
				{
					completedSize = completedSize + sizes[i];
				} else
				{
					DownloadRequest downloadrequest = new DownloadRequest();
					downloadrequest.url = urls[i];
					String fileName = downloadrequest.url;
					int slash = fileName.lastIndexOf("/");
					if (slash >= 0)
						fileName = fileName.substring(slash + 1);
					String sceneDir = (new StringBuilder("/DockLock_Full/Scene1/")).append(sceneName).toString();
					downloadrequest.path = (new File(AppUtils.ensureDirectory((new StringBuilder(String.valueOf(sceneDir))).append("Temp/").toString()), fileName)).getAbsolutePath();
					// Task type 2 makes onComplete take the version for downIdx and advance the
					// index instead of ending the run.
					downloadrequest.type = 2;
					downloadrequest.taskType = 2;
					downloadrequest.key = fileName;
					downloadrequest.listener = this;
					downloader.setContinueOnSuccess(true);
					downloader.addRequest(downloadrequest, false, false);
				}
				i++;
			} while (true);
			jsondiyconfig.setDownedsize(completedSize);
			jsondiyconfig.setDownsize(totalSize);
			jsondiyconfig.setDowningsize(downloadingSize);
			DiyConfigDao.save(AppContext.AppContext, jsondiyconfig);
			downloader.setListener(this);
			downloader.startNext();
			notifyStart();
		}
	}

	/**
	 * The listener learns the result before the config is saved, and SceneRefresher moves on only
	 * after that save; on success the URL list is cleared first, and a null config is not saved.
	 */
	private void finish(boolean success, JsonDiyConfig jsondiyconfig)
	{
		// A finished resource joins the scene's private copy, from which the DIY scene loads it.
		if (success)
			AppContext.AppContext.startService((new Intent(AppContext.AppContext, InnerFileSynService.class)).putExtra("doaction", "copyappenddiy").putExtra("sceneid", 1).putExtra("resid", sceneName));
		ElementListener elementlistener = SceneRefresher.getListener(sceneName);
		if (elementlistener != null)
			elementlistener.onFinished(success);
		if (jsondiyconfig != null)
		{
			if (success)
				resetConfig(jsondiyconfig);
			DiyConfigDao.save(AppContext.AppContext, jsondiyconfig);
		}
		SceneRefresher.removeDownload(sceneName);
		SceneRefresher.finishScene(sceneName);
		SceneRefresher.startNext();
	}

	/**
	 * With the list and index cleared, run finds no usable list next time and asks the server
	 * again.
	 */
	private static void resetConfig(JsonDiyConfig jsondiyconfig)
	{
		jsondiyconfig.setDownIdx(0);
		jsondiyconfig.setUrlgot(false);
		jsondiyconfig.setUrlList(null);
		jsondiyconfig.setUrlsize(null);
		jsondiyconfig.setUrlVer(null);
	}

	private void notifyStart()
	{
		ElementListener elementlistener = SceneRefresher.getListener(sceneName);
		if (elementlistener != null)
			elementlistener.onStart();
	}

	/**
	 * Treats 5 MiB (0x500000 bytes) or less of free external storage as too little; if StatFs
	 * throws, space counts as enough and no warning is shown.
	 */
	private static boolean hasEnoughSpace()
	{
		boolean enough = true;
		try
		{
			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs statfs = new StatFs(path);
			long blockSize = statfs.getBlockSize();
			if ((long)statfs.getAvailableBlocks() * blockSize <= 0x500000L)
				enough = false;
		}
		catch (Exception exception)
		{
			enough = true;
		}
		return enough;
	}

	/**
	 * run does its work on a new thread so the caller is not blocked by the database and network
	 * steps.
	 */
	final void start()
	{
		(new Thread(this)).start();
	}

	/**
	 * downloaded is the byte count of the current file; the listener gets overall progress as completed
	 * files plus this count.
	 */
	@Override
	public final void onProgress(DownloadRequest downloadrequest, long downloaded, long total)
	{
		downloadingSize = downloaded;
		ElementListener elementlistener = SceneRefresher.getListener(sceneName);
		if (elementlistener != null)
			elementlistener.onProgress(downloadingSize + completedSize, totalSize);
	}

	/**
	 * The config is reread from DiyConfigDao on each completion, so the stored downIdx and
	 * versions drive the bookkeeping; any exception ends the run as failed without saving the
	 * config.
	 */
	@Override
	public final void onComplete(DownloadRequest downloadrequest, boolean success, boolean nonRecoverable)
	{
		try
		{
			JsonDiyConfig jsondiyconfig = DiyConfigDao.query(AppContext.AppContext, sceneName);
			if (success)
			{
				File file = new File(downloadrequest.path);
				file.getAbsolutePath();
				file.getName();
				if (file.exists())
				{
					File zipFile = FileUtils.withExtension(file, "zip");
					String zipName = zipFile.getName();
					String zipDir = zipFile.getAbsolutePath();
					// zipDir becomes the download's directory. If it ends with "Temp/", those five
					// characters are replaced by "/", so ".../Scene1/<sceneName>Temp/" extracts
					// into ".../Scene1/<sceneName>/".
					if (zipDir.endsWith(zipName))
						zipDir = zipDir.substring(0, zipDir.length() - zipFile.getName().length());
					String targetDir;
					if (zipDir.endsWith("Temp/"))
						targetDir = (new StringBuilder(String.valueOf(zipDir.substring(0, zipDir.length() - 5)))).append("/").toString();
					else
						targetDir = zipDir;
					File targetFolder = new File(targetDir);
					if (!targetFolder.exists())
						targetFolder.mkdirs();
					boolean unzipped = true;
					byte attempts = 0;
					// Up to three unzip attempts; 1 is success, 2 is a failure that is not retried
					do
					{
						attempts++;
						if (attempts > 3)
						{
							unzipped = false;
							break;
						}
						int result = LockUtils.unzip((new StringBuilder(String.valueOf(zipDir))).append(zipName).toString(), targetDir);
						if (1 == result)
						{
							unzipped = true;
							break;
						}
						if (2 == result)
						{
							unzipped = false;
							break;
						}
					} while (true);
					if (unzipped)
					{
						// The finished file's bytes move from downloadingSize into completedSize,
						// so reported progress continues smoothly into the next file.
						completedSize = completedSize + downloadingSize;
						downloadingSize = 0;
						if (!jsondiyconfig.isDatagot())
							jsondiyconfig.setDatagot(true);
						jsondiyconfig.setDownedsize(completedSize);
						jsondiyconfig.setDownsize(totalSize);
						jsondiyconfig.setDowningsize(downloadingSize);
						jsondiyconfig.setUpdatetime(System.currentTimeMillis());
						jsondiyconfig.setState((byte)1);
						if (2 == downloadrequest.taskType)
						{
							// cVer takes the version of the entry just finished before downIdx
							// advances; when downIdx reaches the list length the scene is done,
							// otherwise progress is saved and the queue goes on.
							jsondiyconfig.setcVer(jsondiyconfig.getUrlVer()[jsondiyconfig.getDownIdx()]);
							jsondiyconfig.setDownIdx(1 + jsondiyconfig.getDownIdx());
							if (jsondiyconfig.getDownIdx() == jsondiyconfig.getUrlList().length)
							{
								finish(true, jsondiyconfig);
								cancel();
							} else
							{
								DiyConfigDao.save(AppContext.AppContext, jsondiyconfig);
							}
						} else
						{
							// A package download ends the run at once, with cVer set to the value
							// from getsVer.
							jsondiyconfig.setcVer(jsondiyconfig.getsVer());
							finish(true, jsondiyconfig);
							cancel();
						}
						CompletionHandler.remove(downloadrequest);
						
						// The zip is renamed to a unique name and deleted; the download folder is
						// deleted next, which File.delete does only when it is empty.
						File renamed = new File(zipFile.getAbsolutePath() + System.currentTimeMillis());
						zipFile.renameTo(renamed);
						renamed.delete();
						
						File zipFolder = new File(zipDir);
						zipFolder.delete();
					} else
					{
						// After an unzip failure the zip is discarded and the run ends as failed;
						// datagot is then set so the next run skips the package and goes to the
						// resource list.
						CompletionHandler.remove(downloadrequest);
						
						File renamed = new File(zipFile.getAbsolutePath() + System.currentTimeMillis());
						zipFile.renameTo(renamed);
						renamed.delete();
						
						cancel();
						finish(false, jsondiyconfig);
						if (!jsondiyconfig.isDatagot())
						{
							jsondiyconfig.setDatagot(true);
							DiyConfigDao.save(AppContext.AppContext, jsondiyconfig);
						}
					}
					if (!hasEnoughSpace())
						DialogHelper.showToast(FLockerApp.appContext, R.string.storage_almost_full);
				} else
				{
					CompletionHandler.remove(downloadrequest);
					cancel();
					finish(false, jsondiyconfig);
				}
			} else
			{
				// A non-recoverable failure zeroes cVer and drops the URL list so the next run
				// requests it again, and for a package download also sets datagot so that run goes
				// to the list; recoverable failures keep the stored progress for a resume.
				if (nonRecoverable)
				{
					if (!(2 == downloadrequest.taskType))
					{
						jsondiyconfig.setcVer(0);
						resetConfig(jsondiyconfig);
						jsondiyconfig.setDatagot(true);
					} else
					{
						jsondiyconfig.setcVer(0);
						resetConfig(jsondiyconfig);
					}
					DiyConfigDao.save(AppContext.AppContext, jsondiyconfig);
				}
				finish(false, jsondiyconfig);
			}
		}
		catch (Exception exception)
		{
			Logger.log((new StringBuilder("DiySceneEleDown onDownTaskEnd error:")).append(sceneName).toString());
			Logger.log(exception);
			finish(false, null);
			cancel();
			exception.printStackTrace();
		}
	}

	@Override
	public final void onError(Exception exception)
	{
		Logger.log((new StringBuilder("DiySceneEleDown receiveException:")).append(sceneName).toString());
		Logger.log(exception);
		finish(false, null);
		cancel();
	}

	@Override
	public final void onSuccess(Object result)
	{
		// Any result other than a GetWidgetResourceResult with at least one entry, or a missing
		// config, ends the run as failed. The URL, size and version arrays are filled index for
		// index from the same list, which startDownloads and onComplete rely on.
		if (result != null && (result instanceof GetWidgetResourceResult))
		{
			List list = ((GetWidgetResourceResult)result).getResList();
			JsonDiyConfig jsondiyconfig = DiyConfigDao.query(AppContext.AppContext, sceneName);
			if (jsondiyconfig == null)
			{
				finish(false, null);
			} else
			{
				jsondiyconfig.setUrlgot(true);
				int count;
				if (list == null)
					count = 0;
				else
					count = list.size();
				if (count > 0)
				{
					String urls[] = new String[count];
					long sizes[] = new long[count];
					int versions[] = new int[count];
					for (int j = 0; j < count; j++)
					{
						WidgetResourceData widgetresourcedata = (WidgetResourceData)list.get(j);
						urls[j] = widgetresourcedata.getWidgetRes();
						sizes[j] = widgetresourcedata.getResSize();
						versions[j] = widgetresourcedata.getResVersion();
					}

					jsondiyconfig.setUrlList(urls);
					jsondiyconfig.setUrlsize(sizes);
					jsondiyconfig.setUrlVer(versions);
					startDownloads(jsondiyconfig);
				} else
				{
					finish(false, null);
				}
			}
		} else
		{
			finish(false, null);
		}
	}

	final void cancel()
	{
		
		if (downloader != null)
		{
			downloader.release();
			downloader = null;
		}
	}

	@Override
	public final void onFailure(Object result)
	{
		Logger.log((new StringBuilder("DiySceneEleDown receiveFailResult:")).append(sceneName).append(",json ").append(result).toString());
		finish(false, null);
		cancel();
	}

	@Override
	public final void run()
	{
		JsonDiyConfig mConfigJson = null;
		try
		{
			mConfigJson = DiyConfigDao.query(AppContext.AppContext, sceneName);
			if (mConfigJson == null)
			{
				finish(false, mConfigJson);
				return;
			}
			downloader = new DownloadQueue();
			// A config with no package fetched yet but no package URL counts as having its data,
			// so it goes straight to the resource list.
			if (!mConfigJson.isDatagot() && TextUtils.isEmpty(mConfigJson.getDownUrl()))
				mConfigJson.setDatagot(true);
			
			if (!mConfigJson.isDatagot())
			{
				// For the package, progress restarts at zero with the total from getRessize and is
				// saved before the request is queued.
				downloadingSize = 0;
				completedSize = 0;
				totalSize = mConfigJson.getRessize();
				mConfigJson.setDownsize(totalSize);
				mConfigJson.setDownedsize(completedSize);
				mConfigJson.setDowningsize(downloadingSize);
				DiyConfigDao.save(AppContext.AppContext, mConfigJson);
				DownloadRequest downloadrequest = new DownloadRequest();
				downloadrequest.url = mConfigJson.getDownUrl();
				String fileName = downloadrequest.url;
				int slash = fileName.lastIndexOf("/");
				if (slash >= 0)
					fileName = fileName.substring(slash + 1);
				String sceneDir = (new StringBuilder("/DockLock_Full/Scene1/")).append(sceneName).toString();
				downloadrequest.path = (new File(AppUtils.ensureDirectory((new StringBuilder(String.valueOf(sceneDir))).append("Temp/").toString()), fileName)).getAbsolutePath();
				downloadrequest.type = 2;
				downloadrequest.key = fileName;
				downloadrequest.listener = this;
				downloadrequest.taskType = 1;
				downloader.setContinueOnSuccess(true);
				downloader.addRequest(downloadrequest, false, false);
				downloader.setListener(this);
				downloader.startNext();
				notifyStart();
			} else
			{
				// With a fetched list and entries left, downloading resumes at downIdx; otherwise
				// the list is cleared and requested again from the server.
				String[] urls = mConfigJson.getUrlList();
				int downIdx = mConfigJson.getDownIdx();
				if (mConfigJson.isUrlgot() && urls != null && downIdx < urls.length)
					startDownloads(mConfigJson);
				else
				{
					mConfigJson.setDowningsize(0);
					mConfigJson.setDownIdx(0);
					mConfigJson.setUrlgot(false);
					mConfigJson.setUrlList(null);
					// When cVer has reached sVer it is set one below sVer but not below 0: sVer 3
					// with cVer 3 gives 2, sVer 0 leaves 0; that value is then sent with the
					// resource request.
					if (mConfigJson.getcVer() >= mConfigJson.getsVer())
					{
						int version = mConfigJson.getsVer();
						if (version > 0)
							version--;
						mConfigJson.setcVer(version);
					}
					DiyConfigDao.save(AppContext.AppContext, mConfigJson);
					LockerApi.loadWidgetResource(this, mConfigJson.getResid(), mConfigJson.getcVer(), GetWidgetResourceResult.class);
				}
			}
			
		}
		catch (Exception exception)
		{
			Logger.log((new StringBuilder("DiySceneEleDown Exception: mConfigJson is null:")).append(mConfigJson == null).toString());
			Logger.log(exception);
			finish(false, null);
			cancel();
			exception.printStackTrace();
		}
	}
}
