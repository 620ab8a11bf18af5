/*
 * Finds an image's orientation or type by asking each ImageHeaderParser in list order and
 * returning the first definite answer. The private loops c and g hold that first-match rule. Each
 * public method hands them a small reader (f_2 or g_2) that knows how to show one source to one
 * parser. File-descriptor sources get a fresh buffered stream for each parser and are rewound
 * before and after each try. Plain streams are marked once and reset after every parser, and byte
 * buffers are passed straight through. A null stream or buffer returns -1 or UNKNOWN without
 * asking any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {

   // Returns the first orientation that a parser can read, or -1.
   private static int c(List<ImageHeaderParser> parsers, a_2.f_2 reader) throws IOException {
      // A later parser is asked only if every earlier one returned -1. With an empty list the loop
      // body never runs and -1 comes back.
      int index = 0;

      int size;
      int orientation;
      for(size = parsers.size(); index < size; index++) {
         orientation = reader.a(parsers.get(index));
         if(orientation != -1) {
            return orientation;
         }
      }

      return -1;
   }

   /**
    * Each parser gets a new stream built from the file descriptor of source.rewindAndGet(), so one
    * parser's reads never shift another's start.
    */
   public static int a(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder source, final ArrayPool pool) throws IOException {

      // rewindAndGet is also called in the finally block, so the descriptor is at its start again
      // even when a parser throws. The parser's exception still propagates out of c and ends the
      // search.
      return c(parsers, new a_2.f_2() {

         @Override
         public int a(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream stream = null;

            int orientation;
            try {
               FileInputStream fileStream = new FileInputStream((source.rewindAndGet()).getFileDescriptor());

               stream = new RecyclableBufferedInputStream(fileStream, pool);
               orientation = parser.getOrientation(stream, pool);
            } finally {

               if(stream != null) {
                  try {
                     // A failure while closing is swallowed, so it cannot replace the parser's own
                     // result or exception.
                     stream.close();
                  } catch (IOException ignored) {
                     ;
                  }
               }
               source.rewindAndGet();
            }
            return orientation;
         }
      });
   }

   public static int b(List<ImageHeaderParser> parsers, InputStream stream, final ArrayPool pool) throws IOException {
      if(stream == null) {
         return -1;
      }

      // InputStream.reset throws on a stream without mark support, so such streams are wrapped in
      // RecyclableBufferedInputStream before marking.
      if(!stream.markSupported()) {
         stream = new RecyclableBufferedInputStream(stream, pool);
      }

      // The same mark serves every parser, so each one starts reading from the position the stream
      // had when b was called.
      stream.mark(5242880);
      final InputStream markedStream = stream;

      return c(parsers, new a_2.f_2() {

         @Override
         public int a(ImageHeaderParser parser) throws IOException {
            try {
               return parser.getOrientation(markedStream, pool);
            } finally {

               // reset sits in finally so the next parser sees the marked position even when this
               // one threw. An IOException from reset itself leaves b.
               markedStream.reset();
            }
         }
      });
   }

   // Returns the first image type that a parser recognises, or UNKNOWN.
   private static ImageType g(List<ImageHeaderParser> parsers, a_2.g_2 reader) throws IOException {
      // Same rule as c, with UNKNOWN playing the part of -1.
      int index = 0;

      ImageType type;
      for(int size = parsers.size(); index < size; index++) {
         type = reader.a(parsers.get(index));
         if(type != ImageType.UNKNOWN) {
            return type;
         }
      }

      return ImageType.UNKNOWN;
   }

   public static ImageType d(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder source, final ArrayPool pool) throws IOException {

      // Mirrors a: a new FileInputStream on the rewound descriptor for each parser, closed and
      // rewound again in finally. Unlike getOrientation, getType is not given the pool.
      ImageType result = g(parsers, new a_2.g_2() {

         @Override
         public ImageType a(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream stream = null;

            ImageType type;
            try {
               InputStream fileStream = new FileInputStream((source.rewindAndGet()).getFileDescriptor());

               stream = new RecyclableBufferedInputStream(fileStream, pool);
               type = parser.getType(stream);
            } finally {

               if(stream != null) {
                  try {
                     stream.close();
                  } catch (IOException ignored) {
                     ;
                  }
               }
               source.rewindAndGet();
            }

            return type;
         }
      });
      return result;
   }

   public static ImageType e(List<ImageHeaderParser> parsers, InputStream stream, final ArrayPool pool) throws IOException {

      ImageType result = ImageType.UNKNOWN;
      if(stream == null) {
         return result;
      }

      // Wrapped as in b, so mark and reset are available.
      if(!stream.markSupported()) {
         stream = new RecyclableBufferedInputStream(stream, pool);
      }

      stream.mark(5242880);
      final InputStream markedStream = stream;

      result = g(parsers, new a_2.g_2() {

         @Override
         public ImageType a(ImageHeaderParser parser) throws IOException {
            try {
               return parser.getType(markedStream);
            } finally {

               // Resetting after each parser keeps the parsers from seeing each other's reads.
               markedStream.reset();
            }
         }
      });
      return result;
   }

   public static ImageType f(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {

      ImageType result = ImageType.UNKNOWN;
      if(buffer != null) {

         // Unlike the stream variants, nothing is rewound between parsers here: the same
         // ByteBuffer object goes to each one.
         result = g(parsers, new a_2.g_2() {

            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
               return parser.getType(buffer);
            }
         });
      }

      return result;
   }

   /**
    * Reads an orientation through one parser. c stops at the first value other than -1.
    */
   private interface f_2 {

      int a(ImageHeaderParser parser) throws IOException;
   }

   /**
    * Reads an image type through one parser. g stops at the first value other than UNKNOWN.
    */
   private interface g_2 {

      ImageType a(ImageHeaderParser parser) throws IOException;
   }
}
