/*
 * Serializes a JsonDiyConfig to JSON with Gson and writes it as one writeUTF record to
 * <sceneName>_Config.ini in the directory returned by AppUtils.ensureDirectory for the Scene1
 * Config path, returning whether the write completed; when external storage is not mounted nothing
 * is written and false is returned.
 */
package com.brilezo.lock.diyscence1;

import com.google.gson.Gson;
import com.brilezo.lock.object.json.JsonDiyConfig;
import com.telmerex.flocker.common.AppUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class DiyConfigWriter
{
	public DiyConfigWriter()
	{
	}

	public static boolean save(String sceneName, JsonDiyConfig jsondiyconfig)
	{
		return writeConfig(sceneName, (new Gson()).toJson(jsondiyconfig));
	}

	private static boolean writeConfig(String sceneName, String json)
	{
		boolean mounted = AppUtils.isExternalStorageMounted();
		boolean saved;
		
		if (mounted)
		{
			File dir = AppUtils.ensureDirectory("/DockLock_Full/Scene1/Config/");
			DataOutputStream dataoutputstream = null;
			File file = new File(dir, (new StringBuilder(String.valueOf(sceneName))).append("_Config.ini").toString());
			try
			{
				dataoutputstream = new DataOutputStream(new FileOutputStream(file));
				// writeUTF stores a two-byte length followed by modified UTF-8, so JSON that
				// encodes to more than 65535 bytes throws, is caught below and yields false, and
				// the file must be read back with readUTF.
				dataoutputstream.writeUTF(json);
				dataoutputstream.close();
				saved = true;
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				saved = false;
			}
			finally
			{
				if (dataoutputstream != null)
				{
					try
					{
						dataoutputstream.close();
					}
					catch(Exception closeexception)
					{
					}
				}
			}
		}else{
			saved = false;
		}
		return saved;
	}
}
