package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.URL;

/**
 * Turns a model into the one its delegate loads and lets the delegate load it. kind 0 takes a
 * File and kind 1 a String (a path or a URI), both as a Uri; any other kind takes a URL as a
 * remote image address.
 */
public final class DelegatingModelLoader implements ModelLoader {

    public final ModelLoader delegate;
    public final byte kind;

    public DelegatingModelLoader(ModelLoader delegate, byte kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public boolean handles(Object model) {
        switch (kind) {
            case 0:
                return model instanceof File;
            case 1:
                return model instanceof String;
            default:
                return model instanceof URL;
        }
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        Object converted = convert(model);
        if (converted == null || !delegate.handles(converted)) {
            return null;
        }
        return delegate.buildLoadData(converted, width, height, options);
    }

    private Object convert(Object model) {
        switch (kind) {
            case 0:
                return Uri.fromFile((File) model);
            case 1: {
                String text = (String) model;
                if (TextUtils.isEmpty(text)) {
                    return null;
                }
                if (text.charAt(0) == '/') {
                    return Uri.fromFile(new File(text));
                }
                Uri uri = Uri.parse(text);
                return uri.getScheme() == null ? Uri.fromFile(new File(text)) : uri;
            }
            default:
                return new UrlModel(model.toString());
        }
    }
}
