package app.image;

import java.io.File;
import java.io.Serializable;

/**
 * An app download started from a video's landing page; the video id is its notification id.
 */
public class DownloadRequest implements Serializable {

	private int videoId;
	private String url;
	private File file;

	public void setVideoId(int videoId) { this.videoId = videoId; }
	public int getId() { return videoId; }
	public void setUrl(String url) { this.url = url; }
	public String getUrl() { return url; }
	public void setFile(File file) { this.file = file; }
	public File getFile() { return file; }
}
