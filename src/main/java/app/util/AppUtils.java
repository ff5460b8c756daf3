package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Random;

import app.common.AppContext;

public class AppUtils {
    
	private static Random random = new Random();
	
	public static Bitmap loadBitmap(String fileName)
    {
    	try (InputStream stream = AppContext.getContext().getAssets().open(fileName)) {
			return BitmapFactory.decodeStream(stream);
		} catch (Exception e) {
			// Failure to open or decode is only logged, and the caller receives null.
			e.printStackTrace();
		} 
		
		return null;
    }
	
	public static int nextRandom(int bound)
	{
		// A bound of zero or less returns 1, otherwise a value from 0 to bound - 1.
		return bound <= 0 ? 1 : random.nextInt(bound);
	}
}
