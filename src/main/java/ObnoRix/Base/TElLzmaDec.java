package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;

import org.tukaani.xz.LZMAInputStream;

/**
 * LZMA decoder state of SBLzmaDec: an org.tukaani.xz raw LZMA decoder that runs on its own
 * thread and is fed input and output windows call by call, so that DecodeToBuf can take the
 * compressed data in pieces.
 */
public final class TElLzmaDec
{
  byte propsByte;
  int dictSize;
  private Thread worker;
  private final Object lock = new Object();
  private byte[] in;
  private int inPos;
  private int inEnd;
  private byte[] out;
  private int outPos;
  private int outEnd;
  private boolean waitingInput;
  private boolean waitingOutput;
  private boolean finished;
  private IOException error;

  /** Input side of the decoder: blocks until DecodeToBuf hands in more bytes. */
  private final InputStream feeder = new InputStream()
  {
    @Override
    public int read() throws IOException
    {
      synchronized (lock)
      {
        while (in == null || inPos >= inEnd)
        {
          waitingInput = true;
          lock.notifyAll();
          try
          {
            lock.wait();
          }
          catch (InterruptedException e)
          {
            throw new java.io.InterruptedIOException();
          }
        }
        waitingInput = false;
        return in[inPos++] & 0xff;
      }
    }
  };

  private void run()
  {
    try
    {
      LZMAInputStream lz = new LZMAInputStream(feeder, -1, propsByte, dictSize);
      byte[] one = new byte[1];
      // One byte at a time: every decoded byte is handed out before the decoder waits for input.
      while (lz.read(one, 0, 1) == 1)
      {
        synchronized (lock)
        {
          while (out == null || outPos >= outEnd)
          {
            waitingOutput = true;
            lock.notifyAll();
            lock.wait();
          }
          waitingOutput = false;
          out[outPos++] = one[0];
          if (outPos >= outEnd)
            lock.notifyAll();
        }
      }
    }
    catch (IOException e)
    {
      synchronized (lock)
      {
        if (worker != Thread.currentThread())
          return;
        error = e;
      }
    }
    catch (InterruptedException e)
    {
      return;
    }
    synchronized (lock)
    {
      if (worker != Thread.currentThread())
        return;
      finished = true;
      lock.notifyAll();
    }
  }

  void start()
  {
    stop();
    in = null;
    out = null;
    waitingInput = false;
    finished = false;
    error = null;
    worker = new Thread(this::run, "LZMA decoder");
    worker.setDaemon(true);
    worker.start();
  }

  void stop()
  {
    if (worker != null)
    {
      synchronized (lock)
      {
        worker.interrupt();
        worker = null;
      }
    }
  }

  /**
   * Decodes from src[srcOff..srcOff+srcLen) into dest[destOff..destOff+destLen) until the output
   * window is full, the input is used up, or the stream ends; with toEnd, past a full window until
   * the stream ends or the decoder has more output than the window holds. Returns the counts in the
   * arrays' first elements, and -1 on a data error.
   */
  int decode(byte[] dest, int destOff, int[] destLen, byte[] src, int srcOff, int[] srcLen, boolean toEnd)
  {
    if (worker == null)
      start();
    synchronized (lock)
    {
      in = src;
      inPos = srcOff;
      inEnd = srcOff + srcLen[0];
      out = dest;
      outPos = destOff;
      outEnd = destOff + destLen[0];
      waitingInput = false;
      lock.notifyAll();
      try
      {
        while ((outPos < outEnd || toEnd && !waitingOutput) && !finished && !(waitingInput && inPos >= inEnd))
          lock.wait();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
      srcLen[0] = inPos - srcOff;
      destLen[0] = outPos - destOff;
      in = null;
      out = null;
      return error != null ? -1 : 0;
    }
  }
}
