/*
 * Records one DIY resource for download. It holds the ids and name, icon and download URLs, client
 * and server versions, per-file URL, version and size arrays, running byte counts, and two
 * progress flags. It is a plain holder. kernel, downsize, downedsize, downingsize, createtime and
 * updatetime have setters but no getters, so they can be written but not read through this class.
 */
package com.brilezo.lock.object.json;

/**
 * A DIY resource's download record: identity, icon, versions, the file list and the download progress.
 */
public class JsonDiyConfig {
	private String resid;
	private String name;
	private String iconName;
	private String iconUrl;
	private String downUrl;
	private String binfile;
	private int resType;
	private int cVer;
	private int sVer;
	/**
	 * A plain int with no bound check against the length of urlList.
	 */
	private int downIdx;
	private int kernel;
	/**
	 * state and iconstate are bytes, but their setters take an int and cast it, keeping only the
	 * low 8 bits. So 300 becomes 44, and 200 reads back as -56.
	 */
	private byte state;
	private byte iconstate;
	private long ressize;
	private long downsize;
	private long downedsize;
	private long downingsize;
	private long createtime;
	private long updatetime;
	/**
	 * These are parallel per-file arrays, and nothing here checks that their lengths match.
	 */
	private int[] urlVer;
	private String[] urlList;
	private long[] urlsize;
	/**
	 * urlgot and datagot start false in a new instance until their setters are called.
	 */
	private boolean urlgot;
	private boolean datagot;

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getBinfile() {
		return binfile;
	}

	public void setBinfile(String binfile) {
		this.binfile = binfile;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public int getcVer() {
		return cVer;
	}

	public void setcVer(int cVer) {
		this.cVer = cVer;
	}

	public int getsVer() {
		return sVer;
	}

	public void setsVer(int sVer) {
		this.sVer = sVer;
	}

	public int getDownIdx() {
		return downIdx;
	}

	public void setDownIdx(int downIdx) {
		this.downIdx = downIdx;
	}

	public void setKernel(int kernel) {
		this.kernel = kernel;
	}

	public byte getState() {
		return state;
	}

	public void setState(int state) {
		this.state = (byte) state;
	}

	public byte getIconstate() {
		return iconstate;
	}

	public void setIconstate(int iconstate) {
		this.iconstate = (byte) iconstate;
	}

	public long getRessize() {
		return ressize;
	}

	public void setRessize(long ressize) {
		this.ressize = ressize;
	}

	public void setDownsize(long downsize) {
		this.downsize = downsize;
	}

	public void setDownedsize(long downedsize) {
		this.downedsize = downedsize;
	}

	public void setDowningsize(long downingsize) {
		this.downingsize = downingsize;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * The array getters and setters pass references through without copying.
	 */
	public int[] getUrlVer() {
		return urlVer;
	}

	public void setUrlVer(int[] urlVer) {
		this.urlVer = urlVer;
	}

	public String[] getUrlList() {
		return urlList;
	}

	public void setUrlList(String[] urlList) {
		this.urlList = urlList;
	}

	public long[] getUrlsize() {
		return urlsize;
	}

	public void setUrlsize(long[] urlsize) {
		this.urlsize = urlsize;
	}

	public boolean isUrlgot() {
		return urlgot;
	}

	public void setUrlgot(boolean urlgot) {
		this.urlgot = urlgot;
	}

	public boolean isDatagot() {
		return datagot;
	}

	public void setDatagot(boolean datagot) {
		this.datagot = datagot;
	}
}
