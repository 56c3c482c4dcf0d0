package challenge;

public class Clock {
   /**
    * Added to every time passed to offset; a negative value moves time back.
    */
   public long skew = 0L;

   // The given time moved by the clock's skew, in milliseconds.
   public long offset(long time) {
      return time + this.skew;
   }
}
