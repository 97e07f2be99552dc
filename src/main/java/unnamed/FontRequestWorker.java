/*
 * Loads typefaces from a font provider synchronously and caches them under a key built from the
 * requests' identifiers and the style. getFontSync checks the LRU cache first, then queries the
 * provider and checks each returned font's result code. It then creates the typeface, with
 * fallback families on Android Q and later when several families come back, and caches it on
 * success. Failures come back as a FontResult carrying a numeric code instead of a typeface. The
 * executor, lock and pendingReplies map are created once in the static initializer; getFontSync
 * uses none of them.
 */
package unnamed;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat.FontInfo;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Helper methods for requesting fonts asynchronously. */
public abstract class FontRequestWorker {
   /**
    * Typefaces are cached under buildCacheKey strings, in an LruCache created with 16.
    */
   public static final LruCache typefaceCache = new LruCache(16);

   public static final ThreadPoolExecutor executor;
   public static final Object lock;

   public static final SimpleArrayMap pendingReplies;

   public FontRequestWorker() {
   }

   /**
    * Each request contributes "identifier-style", and entries are joined by ";". For example,
    * identifiers a and b with style 1 give "a-1;b-1".
    */
   public static String buildCacheKey(int style, List<FontRequest> requestEntries) {
      StringBuilder result = new StringBuilder();

      for(int i = 0; i < requestEntries.size(); ++i) {
         FontRequest e = requestEntries.get(i);
         result.append(e.getIdentifier()).append("-").append(style);
         if (i < requestEntries.size() - 1) {
            result.append(";");
         }
      }

      return result.toString();
   }

   public static FontResult getFontSync(String cacheKey, Context context, List<FontRequest> fontRequestEntries, int style) {
      LruCache typefaceCache = FontRequestWorker.typefaceCache;
      // This trace section is ended by the outer finally, so every return path below closes it.
      ActionBarBase.beginTraceSection("getFontSync");

      try {
         Typeface typeface = (Typeface)typefaceCache.get(cacheKey);
         if (typeface != null) {
            // A cache hit returns at once without querying the provider.
            return new FontResult(typeface);
         } else {
            MenuCallbackWrapper providerResult;
            try {
               providerResult = FontProvider.requestFonts(context, fontRequestEntries);
            } catch (PackageManager.NameNotFoundException e) {
               // A missing provider package is reported as code -1.
               return new FontResult(-1);
            }

            int resultCode;

            List<FontInfo[]> familyList = (List<FontInfo[]>)providerResult.target;
            // When the provider result's inProgress flag is set, the result is code -2 and no font
            // is inspected.
            boolean error = providerResult.inProgress;

            if (!error) {
               FontInfo[] fonts = familyList.get(0);
               // Only the first family is checked here. A null or empty font array gives code 1.
               if (fonts != null && fonts.length != 0) {
                  FontInfo[] fontInfos = fonts;

                  int fontInfosLen = fonts.length;

                  for(int index = 0; index < fontInfosLen; ++index) {
                     FontInfo font = fontInfos[index];
                     int fontFamilyResultCode = font.getResultCode();
                     // The first font with a nonzero code decides the result: negative codes
                     // become -3 and positive ones pass through unchanged, so 2 stays 2 and -5
                     // becomes -3.
                     if (fontFamilyResultCode != 0) {
                        if (fontFamilyResultCode < 0) {
                           resultCode = -3;
                        } else {
                           resultCode = fontFamilyResultCode;
                        }

                        return new FontResult(resultCode);
                     }
                  }

                  resultCode = 0;
               } else {
                  resultCode = 1;
               }
            } else if (error) {
               resultCode = -2;
            } else {
               resultCode = -3;
            }

            if (resultCode != 0) {
               return new FontResult(resultCode);
            } else {
               Typeface createdTypeface;
               // Several families are merged into one typeface with fallback only on API 29 (Q)
               // and above. Otherwise only the first family is used.
               if (familyList.size() > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                  ActionBarBase.beginTraceSection("TypefaceCompat.createFromFontInfoWithFallback");

                  try {
                     createdTypeface = TypefaceCompatApi.impl.createFromFontInfoWithFallback(context, familyList, style);
                  } finally {
                     // Each inner trace section is ended in its own finally, nested inside the
                     // outer getFontSync section.
                     Trace.endSection();
                  }
               } else {
                  FontInfo[] fonts = familyList.get(0);

                  ActionBarBase.beginTraceSection("TypefaceCompat.createFromFontInfo");
                  try {
                     createdTypeface = TypefaceCompatApi.impl.createFromFontInfo(context, fonts, style);
                  } finally {
                     Trace.endSection();
                  }
               }

               if (createdTypeface != null) {
                  // Only a successfully created typeface is cached. Failures are not, so a later
                  // call with the same key queries the provider again.
                  typefaceCache.put(cacheKey, createdTypeface);
                  return new FontResult(createdTypeface);
               } else {
                  // A null result from typeface creation is reported as code -3.
                  return new FontResult(-3);
               }
            }
         }
      } finally {
         Trace.endSection();
      }
   }

   static {
      NamedThreadFactory3 threadFactory = new NamedThreadFactory3((byte)7);
      // Zero core threads and at most one worker, with an unbounded deque, so queued tasks run one
      // at a time. allowCoreThreadTimeOut lets an idle worker stop after 10 seconds.
      executor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
      executor.allowCoreThreadTimeOut(true);
      lock = new Object();
      pendingReplies = new SimpleArrayMap(0);
   }
}
