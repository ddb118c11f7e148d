/*
 * Downloads one inclusive byte range of a URL into the same offsets of a local file, so several
 * threads can fill one file side by side. run sends an HTTP Range header and writes each chunk
 * through RandomAccessFile, advancing curPosition. Callers poll getDownloadSize and isFinished for
 * progress. stopCurrentTask makes the loop exit after the chunk it is on.
 */
package com.cyranix.update.framepackage;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileDownloadThread extends Thread
{
    private static final int BUFFER_SIZE=4096;
    private URL url;
    private File file;
    /**
     * startPosition and endPosition are inclusive byte offsets; curPosition starts at
     * startPosition and grows by each chunk written.
     */
    private int startPosition;
    private int endPosition;
    private int curPosition;
    //标识线程是否已完成下载
    private volatile boolean finished=false;
    //当前线程已下载的字节数
    private volatile int downloadSize=0;
    //定义当前进程是否在执行下载任务
    private volatile boolean downloadTaskIsRunning;
    public FileDownloadThread(URL url, File file, int startPosition,int endPosition)
    {
        this.url=url;
        this.file=file;
        this.startPosition=startPosition;
        this.curPosition=startPosition;
        this.endPosition=endPosition;
    }
    /**
     * Counts only bytes inside the assigned range, excluding any overshoot past endPosition.
     */
    public int getDownloadSize()
    {
        return downloadSize;
    }
    public boolean isFinished()
    {
        return finished;
    }
    @Override
    public void run()
    {
        BufferedInputStream bis = null;
        RandomAccessFile fos = null;
        byte[] buf = new byte[BUFFER_SIZE];
        downloadTaskIsRunning=true;
        try
        {
        	    //定义锁
                Lock lock=new ReentrantLock();
                // The Range property is set on this connection before getInputStream opens it,
                // because request properties can no longer be set once connected.
                URLConnection con = url.openConnection();
                con.setAllowUserInteraction(true);
                //设置当前线程下载的起点，终点
                con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
                //使用java中的RandomAccessFile 对文件进行随机读写操作
                fos = new RandomAccessFile(file, "rw");
                //设置开始写文件的位置
                fos.seek(startPosition);
                bis = new BufferedInputStream(con.getInputStream());
                //开始循环以流的形式读写文件
                while (curPosition <= endPosition)
                {       
                    lock.lock();
                    // Reads up to 4096 bytes; -1 means the stream ended, possibly before the range
                    // was filled.
                    int len = bis.read(buf, 0, BUFFER_SIZE);
                    if(len==-1)
                    {
                        lock.unlock();
                        break;
                    }
                    fos.write(buf, 0, len);
                    curPosition += len;
                    //累加已下载的进度
                    if(curPosition>endPosition)
                    {
                        // Only the part of the last chunk that falls inside the range is counted.
                        // Example: range 0–9999 with three 4096-byte reads leaves curPosition
                        // 12288, so 4096-(12288-9999)+1 = 1808 is added, the bytes from 8192 to
                        // 9999.
                        downloadSize+=len-(curPosition-endPosition)+1;
                    }
                    else
                    {
                        downloadSize+=len;
                    }
                    if(downloadTaskIsRunning)
                    {
                        lock.unlock();
                        // A 10 ms pause after each chunk. The stop flag is checked once per chunk,
                        // so a stop request takes effect after at most one more read.
                        sleep(10);
                    }
                    else
                    {
                        lock.unlock();
                        break;
                    }   
                }
                // Set whenever the loop ends, whether the range was filled, the stream ran out, or
                // the task was stopped; also set when the connection fails (below).
                finished = true;
                bis.close();
                fos.close();
        }
        catch (IOException e)
        {
            Log.d(this.getName() + " Error:", e.getMessage());
            finished = true;
        }
        catch (InterruptedException e)
        {
            // When the sleep is interrupted, finished is not set on this path.
            e.printStackTrace();
        }
    }
    //停止当前下载任务
    public void stopCurrentTask()
    {
        this.downloadTaskIsRunning=false;
    }
}
