/*
 * Downloads an MP4 file through HTTP range requests in three ordered steps. First it walks the
 * top-level boxes to learn each one's name and byte range, then it fills the local file with zeros
 * up to the last box's end, then it copies every box to its own offset. The media-data box is
 * copied last, with progress reports and cancel checks through the callback. Any IOException goes
 * to the callback's onException.
 */
package news.hilizi.net;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import news.hilizi.Util;

public class Mp4Filedown implements Runnable{
	protected static final String ftyp = "ftyp";
	protected static final String moov = "moov";
	protected static final String mdat = "mdat";
	protected static final String free = "free";
	File mFile;
	String mHttpurl;
	String mFilename;
	FilewriteCallback mCaller;
	/**
	 * Any existing file at filename is replaced by a new empty one.
	 */
	public Mp4Filedown(String httpurl,String filename,FilewriteCallback caller) throws IOException {
		mHttpurl = httpurl;
		mFilename = filename;
		mCaller = caller;
		mFile = new File(filename);
		if (mFile.exists()) {
			mFile.delete();
		}
		mFile.createNewFile();
	}
	
	@Override
	public void run() {
		try {
			List<LocalObj> list = parseMp4Info(mHttpurl);
			createEmptyFile(mFilename, list,mCaller);
			writeFile(mFilename, list, mCaller);
		} catch (IOException e) {
			Log.i("VOD_PLAY", e.toString());
			mCaller.onException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Every box except mdat is copied from its range to its start offset until the stream ends or
	 * the position passes its end. Only the last mdat in the list is remembered, and it is written
	 * afterwards.
	 */
	protected void writeFile(String filename,List<LocalObj> list,FilewriteCallback caller) throws IOException{
		RandomAccessFile raf = new RandomAccessFile(filename,"rw");
		LocalObj mdatObj = null;
		for (LocalObj obj : list) {
			if (obj.name.equals(mdat)) {
				mdatObj = obj;
				continue;
			}
			long fileLen = obj.start;
			int count = 4096;
			byte[] tmpBts;
			InputStream is = RandomAccessUrl(mHttpurl, obj.start, obj.end);
			raf.seek(obj.start);
			Log.i("VOD_PLAY", String.format("seek : localObj %s", obj.toString()));
			tmpBts = new byte[count];
			while (fileLen <= obj.end) {
				int rd = is.read(tmpBts, 0, tmpBts.length);
				if (rd == -1) {
					break;
				}
				raf.write(tmpBts, 0, rd);
				fileLen  += rd;
			}
			is.close();
		}
		// Without a media-data box there is nothing to play: the download fails.
		if (mdatObj == null) {
			raf.close();
			throw new IOException("no " + mdat + " box");
		}
		writeObj2File(raf, mdatObj);
		raf.close();
	}
	
	/**
	 * Performs the same copy as for other boxes, but stops when shutDown returns true and reports
	 * progress every 100 reads.
	 */
	private void writeObj2File(RandomAccessFile raf,LocalObj obj) throws IOException{
		long fileLen = obj.start;
		int count = 4096;
		byte[] tmpBts;
		InputStream is = RandomAccessUrl(mHttpurl, obj.start, obj.end);
		raf.seek(obj.start);
		Log.i("VOD_PLAY", String.format("seek : localObj %s", obj.toString()));
		tmpBts = new byte[count];
		int n = 0;
		while (fileLen <= obj.end) {
			int rd = is.read(tmpBts, 0, tmpBts.length);
			if (rd == -1) {
				break;
			}
			if (mCaller.shutDown()) {
				break;
			}
			raf.write(tmpBts, 0, rd);
			fileLen  += rd;
			n++;
			if ((n % 100) ==  0) {
				// Progress is the share of the box written: for a box from 1000 to 1001000, 409600
				// bytes written give 100*409600/1000000 = 40.
				int percent = (int) ((100 * (fileLen - obj.start))/(obj.end - obj.start));
				if (percent >= 1) {
					mCaller.setDownloadPercent(percent);
				}
			}
		}
		// 100 is reported once the loop ends, whether the data ran out, the end was passed or the
		// job was cancelled.
		if (mCaller != null) {
			mCaller.setDownloadPercent(100);
		}
		is.close();		
	}
	
	protected void createEmptyFile(String filename,List<LocalObj> list,FilewriteCallback caller) throws IOException{
		FileOutputStream out = new FileOutputStream(filename);
		// The list must not be empty, because the file length is the end offset of its last box.
		LocalObj lastObj = list.get(list.size() - 1);
		Log.i("VOD_PLAY", "lastObj : " + lastObj.toString());
		long fileLen = lastObj.end;
		byte[] tmpBts = null;
		// Zeros are written in 4096-byte blocks, then one remainder block. An end of 10000 gives
		// two full blocks and 1808 bytes; the remainder never exceeds 4096, so it fits an int.
		while (fileLen > 4096) {
			tmpBts = new byte[4096];
			fileLen -= 4096;
			out.write(tmpBts, 0, tmpBts.length);
		}
		tmpBts = new byte[Integer.parseInt(String.valueOf(fileLen))];
		out.write(tmpBts, 0, tmpBts.length);
		out.close();
		caller.setDownloadPercent(0);
	}
	
	/**
	 * Reads each box header from its own 16-byte range, start to start+15, which holds the 4-byte
	 * size, the 4-byte name and an optional 8-byte size. It steps ahead by the size, so a 24-byte
	 * ftyp box at 0 puts the next start at 24. It stops on an empty reply, end of stream, or a
	 * size of 0 or less.
	 */
	protected List<LocalObj> parseMp4Info(String httpurl) throws IOException{
		List<LocalObj> list = new ArrayList<LocalObj>();
		LocalObj obj = null;
		long start = 0;
		long size;
		long offset = 15;
		byte[] btlen4 = new byte[4];
		byte[] btname4 = new byte[4];
		byte[] btlen8 = new byte[8];
		while (true) {
			InputStream is = RandomAccessUrl(httpurl,start, start + offset);
			if (is == null) {
				break;
			}
			obj = new LocalObj();
			if (is.read(btlen4, 0, btlen4.length) == -1) {
				break;
			}
			obj.start = start;
			size = Util.byte42Long(btlen4);
			if (size <= 0) {
				is.close();
				break;
			}
			obj.end = start + size;
			if (is.read(btname4, 0, btname4.length) == -1) {
				break;
			}
			// A size field of 1 means the box's size is the 64-bit field after its name.
			if (size == 1) {
				is.read(btlen8,0,btlen8.length);
				size = Util.byte82Long(btlen8);
				obj.end = start + size;
			}
			obj.name = Util.byte2String(btname4);
			list.add(obj);
			Log.i("VOD_PLAY", obj.toString());
			start += size;
			is.close();
		}
		return list;
	}
	
	/**
	 * One box: start is its offset, end is start plus its size (the offset where the next box
	 * begins), and name is its four-character type.
	 */
	class LocalObj{
		long start = 0;
		long end = 0;
		String name;

		@Override
		public String toString() {
			return String.format("name : %s,%d - %d", name, start,end);
		}
		
	}
	
	
	protected InputStream RandomAccessUrl(String httpurl,long start,long end) throws IOException{
		// Locking on the class lets only one connection open at a time across all downloads; the
		// returned stream is read after the lock is released.
		synchronized (Mp4Filedown.class) {
			URL url = new URL(httpurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(50 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("RANGE", String.format("bytes=%d-%d", start,end));
			conn.connect();
			long len = conn.getContentLength();
			// A zero content length returns null, which ends the box walk; an unknown length of -1
			// still returns the stream.
			if (len == 0) {
				return null;
			}
			Log.i("VOD_PLAY", "contentlength : " + len + ",start : " + start + ",end : " + end);
			InputStream is = conn.getInputStream();
			return is;
		}
	}
	
	/**
	 * shutDown is polled during the media-data copy to cancel it. setDownloadPercent gets 0 after
	 * the file is allocated, then values up to 100.
	 */
	public interface FilewriteCallback{
		public void setDownloadPercent(int percent);
		public boolean shutDown();
		public void onException(Exception e);
	}
}
