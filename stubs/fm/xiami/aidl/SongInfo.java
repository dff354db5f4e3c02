// Stand-in for the music player app's AIDL parcelable fm.xiami.aidl.SongInfo (the app and its AIDL
// are on no registry): the song's title a(), artist b() and id c(), under the names the widget calls.
package fm.xiami.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SongInfo implements Parcelable {
	private final String title;
	private final String artist;
	private final long id;

	public SongInfo(String title, String artist, long id) {
		this.title = title;
		this.artist = artist;
		this.id = id;
	}

	public String a() {
		return title;
	}

	public String b() {
		return artist;
	}

	public long c() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(artist);
		out.writeLong(id);
	}

	public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
		@Override
		public SongInfo createFromParcel(Parcel in) {
			return new SongInfo(in.readString(), in.readString(), in.readLong());
		}

		@Override
		public SongInfo[] newArray(int size) {
			return new SongInfo[size];
		}
	};
}
