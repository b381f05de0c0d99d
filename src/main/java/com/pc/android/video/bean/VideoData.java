/*
 * Parcelable record for one video. The full constructor sets all nine fields. The short one leaves
 * title and imageUrl null and both play counts at zero. writeToParcel and CREATOR round-trip all
 * nine fields in one fixed order.
 */
package com.pc.android.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the ad service: the mp4 (downloadUrl), its landing page (videoUrl) and day budget.
 */
public class VideoData implements Parcelable {

	private int id;
	private String title;
	private String imageUrl;
	private String downloadUrl;
	private int duration;
	private String videoUrl;
	private int linkType;
	private int maxPlayTimes;
	private int playedTimes;

	/**
	 * Maps the parameters to fields: name goes to title, screenshot to imageUrl, url to
	 * downloadUrl, linkUrl to videoUrl, downType to linkType, limit to maxPlayTimes and count to
	 * playedTimes.
	 */
	public VideoData(int id, String name, String screenshot, String url, int duration, String linkUrl, int downType, int limit, int count) {
		this(id, url, duration, linkUrl, downType);
		this.title = name;
		this.imageUrl = screenshot;
		this.maxPlayTimes = limit;
		this.playedTimes = count;
	}

	public VideoData(int id, String url, int duration, String linkUrl, int downType) {
		this.id = id;
		this.downloadUrl = url;
		this.duration = duration;
		this.videoUrl = linkUrl;
		this.linkType = downType;
	}

	public int getId() { return id; }
	public String getTitle() { return title; }
	/** The service sends no separate description, so the title stands for it. */
	public String getDescription() { return title; }
	public String getImageUrl() { return imageUrl; }
	public String getDownloadUrl() { return downloadUrl; }
	public int getDuration() { return duration; }
	public String getVideoUrl() { return videoUrl; }
	public int getLinkType() { return linkType; }
	public int getMaxPlayTimes() { return maxPlayTimes; }
	public int getPlayedTimes() { return playedTimes; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the argument order of the nine-parameter constructor, because
		// createFromParcel reads the values back positionally into it.
		out.writeInt(id);
		out.writeString(title);
		out.writeString(imageUrl);
		out.writeString(downloadUrl);
		out.writeInt(duration);
		out.writeString(videoUrl);
		out.writeInt(linkType);
		out.writeInt(maxPlayTimes);
		out.writeInt(playedTimes);
	}

	public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
		@Override
		public VideoData createFromParcel(Parcel in) {
			// Reads in exactly the order writeToParcel wrote. Reordering either side silently
			// swaps fields of the same type.
			return new VideoData(in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt(),
					in.readString(), in.readInt(), in.readInt(), in.readInt());
		}

		@Override
		public VideoData[] newArray(int size) {
			return new VideoData[size];
		}
	};
}
