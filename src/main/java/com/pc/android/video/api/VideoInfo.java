package com.pc.android.video.api;

/**
 * What the host sees of a listed video; getId is what VideoManager.playVideo takes.
 */
public class VideoInfo {

	private final int id;
	private final String title;
	private final String description;
	private final String imageUrl;

	public VideoInfo(int id, String title, String description, String imageUrl) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.imageUrl = imageUrl;
	}

	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public String getImageUrl() { return imageUrl; }
}
