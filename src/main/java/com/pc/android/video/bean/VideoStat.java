package com.pc.android.video.bean;

/**
 * One play stat, a row of the "play" table; the short names are its columns.
 */
public class VideoStat {

	private int vi; // video id
	private String u; // user id
	private int n; // network type code
	private long ts; // start time, s (record key)
	private int ppts; // prepared time, s
	private int prd; // played seconds
	private int bvr; // download progress, %
	private long bvts; // download stop time, s
	private long qpts; // quit time, s
	private long fpts; // full play time, s
	private long hlts; // landing page load time, s
	private int hlf; // landing page loads
	private int cbhlf; // loads from the close button
	private int cvhlf; // loads from a video click
	private int rf; // replays
	private long dsts; // app download start, s
	private int dsf; // app downloads
	private int lt; // log type (1 list, 2 pop, 3 SDK play)

	public int getVi() { return vi; }
	public void setVi(int vi) { this.vi = vi; }
	public String getU() { return u; }
	public void setU(String u) { this.u = u; }
	public int getN() { return n; }
	public void setN(int n) { this.n = n; }
	public long getTs() { return ts; }
	public void setTs(long ts) { this.ts = ts; }
	public int getPpts() { return ppts; }
	public void setPpts(int ppts) { this.ppts = ppts; }
	public int getPrd() { return prd; }
	public void setPrd(int prd) { this.prd = prd; }
	public int getBvr() { return bvr; }
	public void setBvr(int bvr) { this.bvr = bvr; }
	public long getBvts() { return bvts; }
	public void setBvts(long bvts) { this.bvts = bvts; }
	public long getQpts() { return qpts; }
	public void setQpts(long qpts) { this.qpts = qpts; }
	public long getFpts() { return fpts; }
	public void setFpts(long fpts) { this.fpts = fpts; }
	public long getHlts() { return hlts; }
	public void setHlts(long hlts) { this.hlts = hlts; }
	public int getHlf() { return hlf; }
	public void setHlf(int hlf) { this.hlf = hlf; }
	public int getCbhlf() { return cbhlf; }
	public void setCbhlf(int cbhlf) { this.cbhlf = cbhlf; }
	public int getCvhlf() { return cvhlf; }
	public void setCvhlf(int cvhlf) { this.cvhlf = cvhlf; }
	public int getRf() { return rf; }
	public void setRf(int rf) { this.rf = rf; }
	public long getDsts() { return dsts; }
	public void setDsts(long dsts) { this.dsts = dsts; }
	public int getDsf() { return dsf; }
	public void setDsf(int dsf) { this.dsf = dsf; }
	public int getLt() { return lt; }
	public void setLt(int lt) { this.lt = lt; }
}
