// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import androidx.media3.common.GlObjectsProvider;
import androidx.media3.common.GlTextureInfo;
import androidx.media3.common.util.GlUtil;

import java.util.ArrayList;
import java.util.List;

/** Makes EGL contexts, surfaces and frame buffers through GlUtil, and destroys its contexts on release. */
public final class DefaultGlObjectsProvider implements GlObjectsProvider {
    private final List<EGLContext> createdContexts = new ArrayList<>();

    @Override
    public EGLContext createEglContext(EGLDisplay eglDisplay, int openGlVersion, int[] configAttributes) throws GlUtil.GlException {
        // This stub always creates an unshared context with EGL_NO_CONTEXT, unlike media3, whose
        // provider can be constructed with a context to share and passes that one here.
        EGLContext context = GlUtil.createEglContext(EGL14.EGL_NO_CONTEXT, eglDisplay, openGlVersion, configAttributes);
        createdContexts.add(context);
        return context;
    }

    @Override
    public EGLSurface createEglSurface(EGLDisplay eglDisplay, Object surface, int colorTransfer, boolean isEncoderInputSurface) throws GlUtil.GlException {
        return GlUtil.createEglSurface(eglDisplay, surface, colorTransfer, isEncoderInputSurface);
    }

    @Override
    public EGLSurface createFocusedPlaceholderEglSurface(EGLContext eglContext, EGLDisplay eglDisplay) throws GlUtil.GlException {
        return GlUtil.createFocusedPlaceholderEglSurface(eglContext, eglDisplay);
    }

    @Override
    public GlTextureInfo createBuffersForTexture(int texId, int width, int height) throws GlUtil.GlException {
        return new GlTextureInfo(texId, GlUtil.createFboForTexture(texId), -1, width, height);
    }

    @Override
    public void release(EGLDisplay eglDisplay) throws GlUtil.GlException {
        for (EGLContext context : createdContexts) {
            GlUtil.destroyEglContext(eglDisplay, context);
        }
        createdContexts.clear();
    }
}
