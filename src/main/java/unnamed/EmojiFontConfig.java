package unnamed;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

/** Emoji config that loads the font of a font request and lets its metadata loader be reached. */
public final class EmojiFontConfig extends FontRequestEmojiCompatConfig {

    public final EmojiCompat.MetadataRepoLoader metadataLoader;

    public EmojiFontConfig(Context context, FontRequest request) {
        super(context, request);
        this.metadataLoader = getMetadataRepoLoader();
    }
}
