/*
 * A model loader whose type byte picks both the model kind and the fetcher: 0 for byte arrays, 1
 * for strings beginning with "data:image", 2 for local files, and any other value for ImageRowId
 * values. The data field holds the factory or service that fetcher needs and is cast per type.
 * handles casts the model, so a model of the wrong class throws. buildLoadData pairs a cache key
 * with the fetcher.
 */
package unnamed;

import java.io.File;

public final class TypedModelLoader implements ModelLoader {
   // Set to true when the twincode image to load is the account's own rather than a contact's.
   public static final Option ACCOUNT_OPTION = Option.create(Boolean.FALSE, "unnamed.TypedModelLoader.Account");

   public final Object data;
   /**
    * Selects the switch branch in both methods, so it must match the class of data and of every
    * model passed in.
    */
   public final byte type;

   public TypedModelLoader(Object data, byte type) {
      this.type = type;
      this.data = data;
   }

   @Override
   public final boolean handles(Object object) {
      switch (this.type) {
         case 0:
            byte[] data = (byte[])object;
            return true;
         case 1:
            // A model such as "data:image/png;base64,…" is accepted, and any other text is
            // refused. A null model throws.
            return object.toString().startsWith("data:image");
         case 2:
            File file = (File)object;
            return true;
         default:
            ImageRowId twincodeFactory = (ImageRowId) object;
            return true;
      }
   }

   @Override
   public final LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
      switch (this.type) {
         case 0:
            byte[] data = (byte[])model;
            // The array itself is the cache key, and InlineDataFetcher kind 1 decodes it using the
            // CipherHostFactory held in data.
            return new LoadData(new ObjectKey(data), new InlineDataFetcher(data, (CipherHostFactory) this.data, (byte) 1));
         case 1:
            return new LoadData(new ObjectKey(model), new InlineDataFetcher(model.toString(), (CipherHostFactory) this.data));
         case 2:
            File file = (File)model;
            return new LoadData(new ObjectKey(file), new LocalFileFetcher(file, (MultiServiceHandler) this.data, (byte) 0));
         default:
            ImageRowId ctwincode = (ImageRowId)model;
            // A null or FALSE value both count as a contact image. Only an explicit TRUE marks the
            // account's own image.
            Boolean isAccount = (Boolean)options.getValue(ACCOUNT_OPTION);
            boolean isContact = !Boolean.TRUE.equals(isAccount);
            // The key joins the id's text with the flag, for example "42.true" for a contact, so
            // an account image and a contact image with the same id are cached separately.
            ObjectKey key = new ObjectKey(ctwincode + "." + isContact);
            return new LoadData(key, new BitmapLoadRequest((ImageServiceImpl) this.data, ctwincode, isContact));
      }
   }
}
