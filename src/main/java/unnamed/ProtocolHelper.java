/*
 * Bundles many unrelated helpers in one object whose behaviour is picked by the byte field kind,
 * with the fields target and extra holding whatever collaborators that role needs, as set by the
 * matching constructor. The largest role is a binary codec: an InputStream-backed instance (kind
 * 9) reads zigzag varints, strings, UUIDs, byte buffers and nested attribute lists, and an
 * OutputStream-backed one (kind 10) writes the same forms, both using extra as a small scratch
 * array. Other roles parse ConstraintSet XML into a SparseArray, binarize luminance data into a
 * cached BitMatrix and measure runs along lines in it, release per-key locks, route overlay close
 * and dismiss events to the hosting activity, forward HTTP results to a MergeCallback, and adapt
 * an EditText, seek bar drawables and a bitmap encoder. Each method casts target and extra to
 * fixed types, so callers must pair it with the constructor that filled them with those types.
 */
package unnamed;

import java.util.Objects;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Choreographer;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;
import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationActivity;
import org.evroren.twinme.ui.CallActivity;
import org.evroren.twinme.ui.callActivity.CallInfoView;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.xmlpull.v1.XmlPullParserException;

public class ProtocolHelper implements CallActionCallbacks, ValueRanker, Lifecycle, ReadCallback, SpanProcessCallback {
   /**
    * Selects the role in the switch-based methods; being final, it fixes one role for the life of
    * the instance, and methods without a switch ignore it.
    */
   public final byte kind;
   /**
    * Main collaborator: the stream for codec instances, the BitMatrix for geometry, the lock map
    * for kind 24, the overlay view for dialog callbacks; filter lazily replaces it with a
    * SpannableWrapper.
    */
   public Object target;
   /**
    * Second collaborator or scratch state: an 8- or 16-byte buffer for the codec, the cached
    * BitMatrix in getBlackMatrix, the first bitmap seen by toProgressDrawable, the hosting
    * activity for overlay callbacks.
    */
   public Object extra;
   /**
    * loadAttributes reads these with getCachedDrawable(0) and getCachedDrawable(1), so the
    * indeterminate drawable must stay first and the progress drawable second.
    */
   public static final int[] PROGRESS_ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};

   @Override
   public void onError(IOException e) {
      switch (this.kind) {
         case 19: {
            MergeCallback callback = (MergeCallback)this.target;
            callback.onResult(KredClient.fromIOException(e), null);
            return;
         }
         default: {
            MergeCallback callback = (MergeCallback)this.target;
            callback.onResult(KredClient.fromIOException(e), null);
            return;
         }
      }
   }

   @Override
   public void onData(HttpResponse response) {
      switch (this.kind) {
         // Kind 19 expects a single JSON object and hands back one parsed kred.
         case 19: {
            MergeCallback callback = (MergeCallback)this.target;
            ResponseBody body = response.body;
            int code = response.code;
            if (code == 200 && body != null) {
               try {
                  String text = body.string();
                  callback.onResult(ErrorCode.SUCCESS, KredClient.kredFromJson(new JSONObject(text)));
               } catch (Exception e) {
                  callback.onResult(ErrorCode.LIBRARY_ERROR, null);
               }
            } else {
               callback.onResult(KredClient.fromHttpStatus(code), null);
            }
            return;
         }
         // Other kinds expect a list of exactly two kreds, delivered as a Pair in list order; a
         // list of 1 or 3 entries is reported as SERVER_ERROR.
         default: {
            MergeCallback callback = (MergeCallback)this.target;
            ResponseBody body = response.body;
            int code = response.code;
            if (code == 200 && body != null) {
               try {
                  String text = body.string();
                  ArrayList kreds = KredClient.kredsFromJson(text);
                  if (kreds.size() == 2) {
                     callback.onResult(ErrorCode.SUCCESS, new Pair<>((KredNote)kreds.get(0), (KredNote)kreds.get(1)));
                  } else {
                     callback.onResult(ErrorCode.SERVER_ERROR, null);
                  }
               } catch (Exception e) {
                  callback.onResult(ErrorCode.LIBRARY_ERROR, null);
               }
            } else {
               callback.onResult(KredClient.fromHttpStatus(code), null);
            }
            return;
         }
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // At each call site T is inferred as an unchecked type, so this cast is erased and the
      // original exception escapes unchanged; the RuntimeException return type only lets callers
      // write throw rethrow(...) so the compiler sees the path end.
      throw (T)thrown;
   }

   /**
    * Kind 25 attaches an emoji text watcher and the shared editable factory to the EditText and
    * keeps the watcher in extra; every other kind only wraps the EditText in a DispatchWrapper
    * kept in extra.
    */
   public ProtocolHelper(EditText editText, byte kind) {
      this.kind = kind;
      switch (kind) {
         case 25: {
            this.target = editText;
            EmojiEditTextWatcher watcher = new EmojiEditTextWatcher(editText);
            this.extra = watcher;
            editText.addTextChangedListener(watcher);
            // Double-checked creation under EmojiEditableFactory.lock, so concurrent first
            // constructions build and publish a single factory.
            if (EmojiEditableFactory.instance == null) {
               synchronized (EmojiEditableFactory.lock) {
                  if (EmojiEditableFactory.instance == null) {
                     EmojiEditableFactory factory = new EmojiEditableFactory();
                     try {
                        // The class is looked up without being initialized; if the lookup throws,
                        // the failure is swallowed and the factory is still published with
                        // watcherClass unchanged.
                        EmojiEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                              EmojiEditableFactory.class.getClassLoader());
                     } catch (Throwable e) {
                     }
                     EmojiEditableFactory.instance = factory;
                  }
               }
            }
            // Every kind 25 EditText gets the same factory instance, so Editables it creates share
            // the setup done above.
            editText.setEditableFactory(EmojiEditableFactory.instance);
            return;
         }
         default:
            this.target = editText;
            this.extra = new DispatchWrapper(editText);
            return;
      }
   }

   /**
    * flag only selects this overload; target and extra stay null.
    */
   public ProtocolHelper(byte kind, boolean flag) {
      this.kind = kind;
   }

   public ProtocolHelper(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   public ProtocolHelper(Object extra, Object target, byte kind) {
      this.kind = kind;
      this.extra = extra;
      this.target = target;
   }

   /**
    * unwrapper only distinguishes this overload from the three-argument one; it is not stored.
    */
   public ProtocolHelper(byte kind, Object target, Object extra, boolean unwrapper) {
      this.kind = kind;
      this.target = target;
      this.extra = extra;
   }

   /**
    * Codec reader over in; the 8-byte extra is the scratch array readDouble fills.
    */
   public ProtocolHelper(InputStream in) {
      this.kind = 9;
      this.extra = new byte[8];
      this.target = in;
   }

   /**
    * Codec writer over out; 16 bytes hold the up to 10 bytes writeVarLong assembles, the up to 5
    * of writeVarIntRaw and the 8 of writeDouble.
    */
   public ProtocolHelper(OutputStream out) {
      this.kind = 10;
      this.extra = new byte[16];
      this.target = out;
   }

   /**
    * Kind 28 holds exactly one of the two animation types, with the other field null, which tells
    * the two uses apart.
    */
   public ProtocolHelper(Animation animation) {
      this.kind = 28;
      this.target = animation;
      this.extra = null;
   }

   public ProtocolHelper(Animator animator) {
      this.kind = 28;
      this.target = null;
      this.extra = animator;
   }

   /**
    * The card goes in extra and target stays null.
    */
   public ProtocolHelper(CardView card) {
      this.kind = 18;
      this.extra = card;
   }

   public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
      // Forwards destroy to the wrapped framework callback first, then tears down the delegate's
      // action mode UI.
      LoadState holder = (LoadState)this.target;
      ((ActionMode.Callback)holder.resource).onDestroyActionMode(holder.getMenuWrapper(mode));
      CompatDelegate delegate = (CompatDelegate)this.extra;
      // Removes a scheduled popup show so a popup not yet shown does not appear after the mode has
      // ended.
      if (delegate.actionModePopup != null) {
         delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
      }

      if (delegate.actionModeView != null) {
         androidx.core.view.ViewPropertyAnimatorCompat running = delegate.fadeAnim;
         // Cancels a fade still running so two animators never drive the same view's alpha at
         // once.
         if (running != null) {
            running.cancel();
         }

         androidx.core.view.ViewPropertyAnimatorCompat fade = ViewCompatHelper.animate(delegate.actionModeView);
         fade.alpha(0.0F);
         delegate.fadeAnim = fade;
         // The listener gets this helper, so it can reach both the holder and the delegate when
         // the fade ends.
         fade.setListener(new FadeListener(this, (byte)2));
      }

      // Cleared before insets are requested and afterActionModeDestroyed runs, so both already see
      // no active mode.
      delegate.actionMode = null;
      View subDecor = delegate.subDecor;
      WeakHashMap animators = ViewCompatHelper.animators;
      subDecor.requestApplyInsets();
      delegate.afterActionModeDestroyed();
   }

   public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
      // Requests insets before delegating, then adapts the support mode and menu to the framework
      // types the wrapped callback expects.
      View subDecor = ((CompatDelegate)this.extra).subDecor;
      WeakHashMap animators = ViewCompatHelper.animators;
      subDecor.requestApplyInsets();
      LoadState holder = (LoadState)this.target;
      ActionMode.Callback callback = (ActionMode.Callback)holder.resource;
      ActionModeWrapper wrappedMode = holder.getMenuWrapper(mode);
      // Wrapped menus are cached per support menu in holder.tertiary, so the callback sees the
      // same Menu object on every prepare; a miss builds a wrapper with the context in
      // holder.primary and stores it.
      androidx.collection.SimpleArrayMap menus = (androidx.collection.SimpleArrayMap)holder.tertiary;
      Menu wrappedMenu = (Menu)menus.get(menu);
      if (wrappedMenu == null) {
         wrappedMenu = new androidx.appcompat.view.menu.MenuWrapperICS((Context)holder.primary, (androidx.core.internal.view.SupportMenu)menu);
         menus.put(menu, wrappedMenu);
      }

      return callback.onPrepareActionMode(wrappedMode, wrappedMenu);
   }

   public void onTypefaceResult(FontResult fontResult) {
      // A result of 0 means a typeface was loaded and is passed on; any other value is sent as the
      // failure reason. Both outcomes are posted to the executor in extra instead of running on
      // the calling thread.
      java.util.concurrent.Executor executor = (java.util.concurrent.Executor)this.extra;
      ShortcutUtils callback = (ShortcutUtils)this.target;
      int result = fontResult.result;
      if (result == 0) {
         Typeface typeface = fontResult.typeface;
         executor.execute(new TypefaceRunnable(callback, typeface, (byte)6));
         return;
      }

      executor.execute(new ReasonRunnable(callback, result, (byte)0));
   }

   public void parseConstraintSet(Context context, XmlResourceParser parser) {
      // Reads the id attribute of the element the parser is on, walks the following elements into
      // one ConstraintSetData and stores it in the SparseArray in extra under that id; only the
      // first id attribute counts, and an element without one stores nothing.
      ConstraintSetData constraintSet = new ConstraintSetData();
      int attributeCount = parser.getAttributeCount();

      for (int i = 0; i < attributeCount; i++) {
         String attrName = parser.getAttributeName(i);
         String attrValue = parser.getAttributeValue(i);
         if (attrName != null && attrValue != null && "id".equals(attrName)) {
            int id;
            if (attrValue.contains("/")) {
               // 47 is the character code of '/', so a value such as "@+id/title" yields "title",
               // looked up as an id resource in the app package; an unknown name yields 0 from
               // getIdentifier, not -1.
               String viewId = attrValue.substring(attrValue.indexOf(47) + 1);
               id = context.getResources().getIdentifier(viewId, "id", context.getPackageName());
            } else {
               id = -1;
            }

            // A value without a slash is parsed as a number after its first character, so "#12"
            // gives 12; a non-numeric rest throws NumberFormatException out of this method, and a
            // one-character value only logs and keeps id -1.
            if (id == -1) {
               if (attrValue.length() > 1) {
                  id = Integer.parseInt(attrValue.substring(1));
               } else {
                  Log.e("ConstraintLayoutStates", "error in parsing id");
               }
            }

            try {
               ConstraintEntry constraint = null;

               parseLoop:
               for (int event = parser.getEventType(); event != 1; event = parser.next()) {
                  switch (event) {
                     case 0:
                        parser.getName();
                        break;
                     case 2:
                        // Guideline, Barrier, ConstraintOverride and Constraint each open a new
                        // entry; Guideline and Barrier differ from Constraint only in the flag set
                        // on the entry's layout, and ConstraintOverride passes true to
                        // createConstraint.
                        switch (parser.getName()) {
                           case "Guideline":
                              constraint = ConstraintSetData.createConstraint(context, Xml.asAttributeSet(parser), false);
                              constraint.layout.isGuideline = true;
                              break;
                           case "Barrier":
                              constraint = ConstraintSetData.createConstraint(context, Xml.asAttributeSet(parser), false);
                              constraint.layout.helperType = 1;
                              break;
                           case "ConstraintOverride":
                              constraint = ConstraintSetData.createConstraint(context, Xml.asAttributeSet(parser), true);
                              break;
                           case "Constraint":
                              constraint = ConstraintSetData.createConstraint(context, Xml.asAttributeSet(parser), false);
                              break;
                           // Child elements fill one part of the open entry and throw with the
                           // parser's line number when no entry is open.
                           case "Layout":
                              if (constraint == null) {
                                 throw new RuntimeException(
                                    "XML parser error must be within a Constraint " + parser.getLineNumber()
                                 );
                              }

                              constraint.layout.fill(context, Xml.asAttributeSet(parser));
                              break;
                           case "Motion":
                              if (constraint == null) {
                                 throw new RuntimeException(
                                    "XML parser error must be within a Constraint " + parser.getLineNumber()
                                 );
                              }

                              constraint.motion.fill(context, Xml.asAttributeSet(parser));
                              break;
                           case "CustomMethod":
                           case "CustomAttribute":
                              if (constraint == null) {
                                 throw new RuntimeException(
                                    "XML parser error must be within a Constraint " + parser.getLineNumber()
                                 );
                              }

                              androidx.constraintlayout.widget.ConstraintAttribute.parse(context, parser, constraint.customAttributes);
                              break;
                           case "PropertySet":
                              if (constraint == null) {
                                 throw new RuntimeException(
                                    "XML parser error must be within a Constraint " + parser.getLineNumber()
                                 );
                              }

                              constraint.propertySet.fill(context, Xml.asAttributeSet(parser));
                              break;
                           case "Transform":
                              if (constraint == null) {
                                 throw new RuntimeException(
                                    "XML parser error must be within a Constraint " + parser.getLineNumber()
                                 );
                              }

                              constraint.transform.fill(context, Xml.asAttributeSet(parser));
                              break;
                           default:
                              break;
                        }
                        break;
                     case 3:
                        // End tags are compared lower-cased; closing one of the three listed
                        // elements stores the entry under its viewId and clears it, and closing
                        // the ConstraintSet stops the walk.
                        switch (parser.getName().toLowerCase(Locale.ROOT)) {
                           case "guideline":
                           case "constraintoverride":
                           case "constraint":
                              constraintSet.constraints.put(constraint.viewId, constraint);
                              constraint = null;
                              break;
                           case "constraintset":
                              break parseLoop;
                           default:
                              break;
                        }
                        break;
                     default:
                        break;
                  }
               }
            } catch (XmlPullParserException e) {
               Log.e("ConstraintSet", "Error parsing XML resource", e);
            } catch (IOException e) {
               Log.e("ConstraintSet", "Error parsing XML resource", e);
            }

            ((SparseArray)this.extra).put(id, constraintSet);
            return;
         }
      }
   }

   public float measureBidirectionalDistance(int startX, int startY, int endX, int endY) {
      // Measures from start toward end, then along the mirror line from start away from end,
      // clipped to the grid, and adds the two measures less 1; a NaN from either measure makes the
      // result NaN.
      BitMatrix grid = (BitMatrix)this.target;
      float firstDistance = this.measureLineDistance(startX, startY, endX, endY);
      // The mirror point lies as far behind start as end lies ahead: start 10, end 30 gives otherX
      // -10.
      int otherX = startX - (endX - startX);
      int otherY = 0;
      float scaleX;
      // If the mirror falls off the left edge, scaleX is the share of the line that stays inside:
      // start 10 with otherX -10 gives 10 / 20 = 0.5 and otherX is set to 0.
      if (otherX < 0) {
         scaleX = (float)startX / (startX - otherX);
         otherX = 0;
      } else {
         int width = grid.width;
         if (otherX >= width) {
            scaleX = (float)(width - 1 - startX) / (otherX - startX);
            width--;
            otherX = width;
         } else {
            scaleX = 1.0F;
         }
      }

      float fromY = startY;
      // The Y offset is scaled by scaleX so the clipped point stays on the same line.
      int projectedY = (int)(fromY - (endY - startY) * scaleX);
      float scaleY;
      if (projectedY < 0) {
         // Off the top edge scaleY shrinks the line the same way and otherY stays 0.
         scaleY = fromY / (startY - projectedY);
      } else {
         int height = grid.height;
         if (projectedY >= height) {
            scaleY = (float)(height - 1 - startY) / (projectedY - startY);
            otherY = height - 1;
         } else {
            otherY = projectedY;
            scaleY = 1.0F;
         }
      }

      // The X of the end point is rescaled by scaleY, so clipping in Y keeps the line's direction.
      return this.measureLineDistance(startX, startY, (int)((otherX - startX) * scaleY + startX), otherY) + firstDistance - 1.0F;
   }

   public void release(String key) {
      // Decrements the key's holder count under this object's monitor; at zero it removes the
      // entry and returns it to the helper in extra. The lock itself is unlocked after leaving the
      // monitor, so the monitor covers only the bookkeeping.
      KeyLock keyLock;
      synchronized (this) {
         keyLock = (KeyLock)((HashMap)this.target).get(key);
         Objects.requireNonNull(keyLock, "Argument must not be null");
         // Releasing a key nobody holds throws before any count changes.
         if (keyLock.interestedThreads < 1) {
            throw new IllegalStateException(
               "Cannot release a lock that is not held, safeKey: " + key + ", interestedThreads: " + keyLock.interestedThreads
            );
         }

         keyLock.interestedThreads--;
         if (keyLock.interestedThreads == 0) {
            KeyLock removed = (KeyLock)((HashMap)this.target).remove(key);
            // Checks that the map entry removed is the same KeyLock just decremented, so a
            // replaced entry is never handed back in its place.
            if (!removed.equals(keyLock)) {
               throw new IllegalStateException(
                  "Removed the wrong lock, expected to remove: " + keyLock + ", but actually removed: " + removed + ", safeKey: " + key
               );
            }

            ((CacheFileHelper)this.extra).releaseBuffer(removed);
         }
      }

      keyLock.lock.unlock();
   }

   public void setEnabled(boolean enabled) {
      // Reaches the watcher through the DispatchWrapper in extra, whose target is the kind 25
      // helper holding the watcher in its own extra; nothing happens when the state already
      // matches.
      EmojiEditTextWatcher watcher = (EmojiEditTextWatcher)((ProtocolHelper)((DispatchWrapper)this.extra).target).extra;
      if (watcher.enabled != enabled) {
         // Unregisters the watcher's init callback under the registry's write lock before the
         // state flips.
         if (watcher.spanWatcher != null) {
            EmojiRegistry registry = EmojiRegistry.get();
            EmojiInitCallback callback = watcher.spanWatcher;
            DataKey.checkNotNull(callback, "initCallback cannot be null");
            ReentrantReadWriteLock initLock = registry.initLock;
            initLock.writeLock().lock();

            try {
               registry.initCallbacks.remove(callback);
            } finally {
               initLock.writeLock().unlock();
            }
         }

         watcher.enabled = enabled;
         // Enabling reprocesses the current text against the registry's current load state, so
         // text typed while disabled gets processed too.
         if (enabled) {
            EmojiEditTextWatcher.reprocessText(watcher.editText, EmojiRegistry.get().getLoadState());
         }
      }
   }

   public void setContentPadding(int left, int top, int right, int bottom) {
      // The card's shadow bounds and padding are private to the card library, which sets them itself.
   }

   @Override
   public void stop() {
      switch (this.kind) {
         case 1:
            ((AccountMigrationActivity)this.extra).confirmDialog.close();
            return;
         case 13:
            ((CallInfoView)this.target).close();
            return;
         case 14:
            ((SlidingPanel)this.target).close();
            return;
         case 15:
            ((SubscriptionPromptView)this.target).close();
            return;
         default:
            ((CallQualityView)this.target).close();
            return;
      }
   }

   @Override
   public void start() {
      switch (this.kind) {
         case 1:
            ((AccountMigrationActivity)this.extra).confirmDialog.close();
            return;
         case 13: {
            CallActivity callActivity = (CallActivity)this.extra;
            CallSession2 call = CallService.getActiveCall();
            // The request needs an active call, a peer with a twincode and a base service; if any
            // is missing the overlay still closes, just without the request.
            if (call != null && callActivity.callController.connection.session.peer != null) {
               ContactChange peer = callActivity.callController.connection.session.peer;
               if (peer.getTwincode() != null) {
                  BaseService baseService = callActivity.baseService;
                  if (baseService != null) {
                     Connection2 twincode = peer.getTwincode();
                     TaskDispatcher consumer = new TaskDispatcher(call, (byte)24);
                     // The request runs on the twinme context executor, with the active call
                     // wrapped as its consumer.
                     baseService.twinmeContext.executor.execute(new DispatchTask6(baseService, 1, twincode, consumer));
                  }
               }
            }

            ((CallInfoView)this.target).close();
            return;
         }
         case 14:
            ((SlidingPanel)this.target).close();
            return;
         case 15: {
            // The subscription screen is started from the call activity before the prompt closes.
            Intent intent = new Intent();
            CallActivity callActivity = (CallActivity)this.extra;
            intent.setClass(callActivity.getApplicationContext(), InAppSubscriptionActivity.class);
            callActivity.startActivity(intent);
            ((SubscriptionPromptView)this.target).close();
            return;
         }
         default:
            ((CallQualityView)this.target).close();
            return;
      }
   }

   @Override
   public void onCancel() {
      switch (this.kind) {
         case 1:
            ((AccountMigrationActivity)this.extra).confirmDialog.close();
            return;
         case 13:
            ((CallInfoView)this.target).close();
            return;
         case 15:
            ((SubscriptionPromptView)this.target).close();
            return;
         default:
            ((CallQualityView)this.target).close();
            return;
      }
   }

   @Override
   public void onClosed(boolean confirmed) {
      switch (this.kind) {
         case 1: {
            ViewGroup parent = (ViewGroup)this.target;
            AccountMigrationActivity activity = (AccountMigrationActivity)this.extra;
            parent.removeView(activity.confirmDialog);
            activity.onOverlayRemoved();
            // Confirming cancels the migration; declining resets the decline listener's handled
            // flag instead.
            if (confirmed) {
               activity.cancelMigration();
            } else {
               activity.declineListener.handled = false;
            }
            return;
         }
         case 13: {
            CallActivity callActivity = (CallActivity)this.extra;
            callActivity.contentLayout.removeView((CallInfoView)this.target);
            callActivity.onOverlayRemoved();
            return;
         }
         case 15: {
            CallActivity callActivity = (CallActivity)this.extra;
            callActivity.contentLayout.removeView((SubscriptionPromptView)this.target);
            callActivity.onOverlayRemoved();
            return;
         }
         default: {
            CallActivity callActivity = (CallActivity)this.extra;
            callActivity.contentLayout.removeView((CallQualityView)this.target);
            callActivity.onOverlayRemoved();
            callActivity.finish();
            return;
         }
      }
   }

   @Override
   public void onDismiss() {
      CallActivity callActivity = (CallActivity)this.extra;
      callActivity.contentLayout.removeView((SlidingPanel)this.target);
      callActivity.onOverlayRemoved();
   }

   /**
    * The sliding panel's lifecycle ends the way a dismiss does: the panel leaves the call screen.
    */
   @Override
   public void release() {
      onDismiss();
   }

   public void readFully(int offset, int length, byte[] buffer) {
      // Loops because InputStream.read can return fewer bytes than asked; each partial read
      // advances offset and shrinks length. End of stream leaves the loop to
      // MultiModeAdapter.throwUndeclared, stream exceptions become CodecException, and both escape
      // unchecked through rethrow.
      try {
         try {
            while (true) {
               int read = ((InputStream)this.target).read(buffer, offset, length);
               if (read == length || length == 0) {
                  return;
               }

               if (read < 0) {
                  break;
               }

               offset += read;
               length -= read;
            }
         } catch (Exception e) {
            throw new CodecException(e);
         }

         MultiModeAdapter.throwUndeclared();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public byte[] readBytes() {
      // Presence is a zigzag varint where 1 means a length-prefixed buffer follows;
      // writeNotNullTag's byte 2 decodes to 1 and writeNull's byte 0 decodes to 0.
      if (this.readVarInt() == 1) {
         return this.readByteBuffer().array();
      } else {
         return null;
      }
   }

   public String readOptionalString() {
      // Same presence test as readBytes, matching writeOptionalString's tag byte.
      if (this.readVarInt() == 1) {
         return this.readString();
      } else {
         return null;
      }
   }

   public UUID readOptionalUUID() {
      // Presence is a raw byte here, not a varint: writeOptionalUUID's tag 2 is non-zero and so
      // reads as true.
      if (this.readBoolean()) {
         return this.readUUID();
      } else {
         return null;
      }
   }

   public int readSize(int maxSize) {
      // Only 0 through maxSize pass; an odd encoded byte decodes negative and is rejected, as is
      // anything above the limit.
      try {
         int size = this.readVarInt();
         if (size >= 0 && size <= maxSize) {
            return size;
         } else {
            throw new CodecException("Invalid data size");
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public String readString() {
      // A length of 0 or below returns "" without reading more, matching writeString's single 0
      // byte for empty input; lengths above 262144 are rejected before any allocation, and the
      // bytes decode as UTF-8.
      try {
         int length = this.readVarInt();
         if (length <= 0) {
            return "";
         } else if (length > 262144) {
            throw new CodecException("String too long");
         } else {
            byte[] bytes = new byte[length];
            this.readFully(0, length, bytes);
            return new String(bytes, 0, length, Utf8Utils.UTF8);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public UUID readUUID() {
      // Least significant half first, then most significant, the order writeUUID writes them.
      long leastSignificant = this.readVarLong();
      long mostSignificant = this.readVarLong();
      return new UUID(mostSignificant, leastSignificant);
   }

   public NoteInputConnection onCreateInputConnection(InputConnection connection, EditorInfo info) {
      // A null connection stays null, one that is already a NoteInputConnection passes through,
      // and any other is wrapped around the EditText of the helper in the wrapper's target.
      DispatchWrapper wrapper = (DispatchWrapper)this.extra;
      InputConnection result;
      if (connection == null) {
         result = null;
      } else {
         ProtocolHelper helper = (ProtocolHelper)wrapper.target;
         result = !(connection instanceof NoteInputConnection) ? new NoteInputConnection((EditText)helper.target, connection, info) : connection;
      }

      return (NoteInputConnection)result;
   }

   public int readVarInt() {
      // Little-endian base-128 varint: each byte adds its low 7 bits at shift off and a clear high
      // bit ends it. Bytes 0xAC 0x02 give 44 + 256 = 300, which zigzag-decodes to 150. A sixth
      // byte, or end of stream, goes to MultiModeAdapter.throwUndeclared.
      try {
         int off = 0;
         int res = 0;
         do {
            int b;
            try {
               b = ((InputStream)this.target).read();
            } catch (Exception e) {
               throw new CodecException(e);
            }

            if (b < 0) {
               MultiModeAdapter.throwUndeclared();
               return 0;
            }

            res |= (b & 127) << off;
            if ((b & 128) == 0) {
               // Zigzag decode: even values map to non-negatives and odd ones to negatives, so 1
               // gives -1, 2 gives 1, 3 gives -2.
               return res >>> 1 ^ -(res & 1);
            }

            off += 7;
         } while (off < 32);

         MultiModeAdapter.throwUndeclared();
         return 0;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public ByteBuffer readByteBuffer() {
      // The size is capped at 4194304 by readSize; since the array is exactly size long, array()
      // in readBytes returns just the payload, and a size of 0 gives an empty buffer.
      int size = this.readSize(4194304);
      ByteBuffer buffer = ByteBuffer.allocate(size);
      byte[] bytes = buffer.array();
      this.readFully(buffer.position(), size, bytes);
      ((Buffer)buffer).limit(size);
      return buffer;
   }

   public long readVarLong() {
      // Same scheme as readVarInt for 64 bits, so up to ten bytes (shifts 0 through 63) before the
      // loop gives up.
      try {
         int off = 0;
         long res = 0L;
         do {
            int b;
            try {
               b = ((InputStream)this.target).read();
            } catch (Exception e) {
               throw new CodecException(e);
            }

            if (b < 0) {
               MultiModeAdapter.throwUndeclared();
               return 0L;
            }

            res |= (b & 127L) << off;
            if ((b & 128) == 0) {
               // Zigzag decode for longs, the inverse of writeVarLong's val << 1 ^ val >> 63.
               return -(res & 1L) ^ res >>> 1;
            }

            off += 7;
         } while (off < 64);

         MultiModeAdapter.throwUndeclared();
         return 0L;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public WeightedPoint detectAlignment(
      float moduleSize, float allowanceFactor, int estAlignmentX, int estAlignmentY
   ) throws PreallocatedException {
      int allowance = (int)(allowanceFactor * moduleSize);
      int left = Math.max(0, estAlignmentX - allowance);
      BitMatrix image = (BitMatrix)this.target;
      int searchWidth = Math.min(image.width - 1, estAlignmentX + allowance) - left;
      float minSize = 3.0F * moduleSize;
      // A window narrower than three module sizes cannot hold the pattern, so the search fails at
      // once: moduleSize 4 needs at least 12 pixels each way.
      if (searchWidth < minSize) {
         throw PreallocatedException.create();
      }

      int top = Math.max(0, estAlignmentY - allowance);
      int searchHeight = Math.min(image.height - 1, estAlignmentY + allowance) - top;
      if (searchHeight < minSize) {
         throw PreallocatedException.create();
      }

      PatternFinder finder = new PatternFinder(
         image, left, top, searchWidth, searchHeight, moduleSize, (ResultPointCollector)this.extra
      );
      // The finder's fields are used as left, width, top and height, so maxX + minX is the right
      // edge and maxY the row count.
      int startX = finder.minX;
      int maxX = finder.maxX + startX;
      int height = finder.maxY;
      int middleY = height / 2 + finder.minY;
      int[] stateCount = new int[3];

      for (int step = 0; step < height; step++) {
         // Rows are visited from the middle outward, alternating: steps 0, 1, 2, 3 give offsets 0,
         // -1, +1, -2.
         int y = ((step & 1) == 0 ? (step + 1) / 2 : -((step + 1) / 2)) + middleY;
         stateCount[0] = 0;
         stateCount[1] = 0;
         stateCount[2] = 0;
         int x;
         // skip leading white pixels
         for (x = startX; x < maxX && !image.get(x, y); x++) {
         }

         // Index 1 counts the black run and indexes 0 and 2 the white runs on either side; because
         // leading white is skipped, the first white count starts at 0.
         int currentState = 0;
         for (; x < maxX; x++) {
            if (image.get(x, y)) {
               if (currentState == 1) {
                  stateCount[1]++;
               } else if (currentState == 2) {
                  if (finder.foundPatternCross(stateCount)) {
                     WeightedPoint confirmed = finder.handlePossibleCenter(y, x, stateCount);
                     if (confirmed != null) {
                        return confirmed;
                     }
                  }

                  // After a rejected candidate the trailing white run becomes the leading one and
                  // the new black pixel starts a run of 1, so a pattern overlapping the rejected
                  // one is still found.
                  stateCount[0] = stateCount[2];
                  stateCount[1] = 1;
                  stateCount[2] = 0;
                  currentState = 1;
               } else {
                  currentState++;
                  stateCount[currentState]++;
               }
            } else {
               if (currentState == 1) {
                  currentState++;
               }

               stateCount[currentState]++;
            }
         }

         // A pattern running up to the window's right edge is checked with maxX as its end column.
         if (finder.foundPatternCross(stateCount)) {
            WeightedPoint confirmed = finder.handlePossibleCenter(y, maxX, stateCount);
            if (confirmed != null) {
               return confirmed;
            }
         }
      }

      // With no confirmed center, the first center the finder recorded as possible is returned; an
      // empty list throws.
      ArrayList possibleCenters = finder.possibleCenters;
      if (possibleCenters.isEmpty()) {
         throw PreallocatedException.create();
      }

      return (WeightedPoint)possibleCenters.get(0);
   }

   @Override
   public int rank(LoadOptions options) {
      // The same rank for any options.
      return 2;
   }

   public ArrayList readAttributeList(int depth) {
      // Each entry is a name, a varint type tag and a value of that type, with tag 5 holding a
      // nested list; counts above 128 and unknown tags throw CodecException, and a count of 0
      // returns null rather than an empty list.
      try {
         int count = this.readSize(128);
         if (count == 0) {
            return null;
         }

         ArrayList attributes = new ArrayList<>(count);

         for (int i = 0; i < count; i++) {
            String name = this.readString();
            int type = this.readVarInt();
            AttributeNameValue attribute;
            switch (type) {
               case 0:
                  attribute = new NameOnlyAttribute(name);
                  break;
               case 1:
                  attribute = new NamedValue(name, this.readBoolean());
                  break;
               case 2:
                  attribute = new LongAttribute(name, this.readVarLong());
                  break;
               case 3:
                  attribute = new StringAttribute(name, this.readString());
                  break;
               case 4:
                  attribute = new UuidAttribute(name, this.readUUID());
                  break;
               case 5: {
                  // depth rises by one per nested list, so depth 10 refuses another level and
                  // bounds the recursion on deeply nested input.
                  if (depth >= 10) {
                     throw new CodecException("too many level of attributes");
                  }

                  ArrayList children = this.readAttributeList(depth + 1);
                  // An empty nested list is written as count 0 and read back as null, so it is
                  // replaced by an empty list to keep the attribute's value a list.
                  if (children == null) {
                     children = new ArrayList<>();
                  }

                  attribute = new ListAttribute(name, children);
                  break;
               }
               default:
                  throw new CodecException("Unsupported attribute");
            }

            attributes.add(attribute);
         }

         return attributes;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public double readDouble() {
      // Reuses the 8-byte array from the InputStream constructor; buffer[0] is the lowest byte of
      // the IEEE bits and buffer[7] the highest, matching writeDouble.
      byte[] buffer = (byte[])this.extra;
      this.readFully(0, 8, buffer);
      long lowByte = buffer[0] & 0xffL;
      return Double.longBitsToDouble((buffer[1] & 0xffL) << 8 | lowByte | (buffer[2] & 0xffL) << 16 | (buffer[3] & 0xffL) << 24
            | (buffer[4] & 0xffL) << 32 | (buffer[5] & 0xffL) << 40 | (buffer[6] & 0xffL) << 48 | (buffer[7] & 0xffL) << 56);
   }

   public KeyListener wrapKeyListener(KeyListener listener) {
      // Number listeners and ones already wrapped are returned as they are, so repeated calls
      // never nest wrappers; null stays null.
      if (listener instanceof NumberKeyListener) {
         return listener;
      } else if (listener instanceof KeyListenerWrapper) {
         return listener;
      } else if (listener == null) {
         return null;
      } else if (listener instanceof NumberKeyListener) {
         return listener;
      } else {
         return new KeyListenerWrapper(listener);
      }
   }

   public float measureLineDistance(int fromX, int fromY, int toX, int toY) {
      // Walks a Bresenham line from the start toward the end and returns the Euclidean distance to
      // the point where the third colour change happens, or NaN if the line ends first; steep
      // lines swap x and y so the loop always steps one column at a time.
      boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
      int startX;
      int startY;
      int endX;
      int endY;
      if (steep) {
         startX = fromY;
         startY = fromX;
         endX = toY;
         endY = toX;
      } else {
         startX = fromX;
         startY = fromY;
         endX = toX;
         endY = toY;
      }

      int dx = Math.abs(endX - startX);
      int deltaY = endY - startY;
      int dy = Math.abs(deltaY);
      int error = -dx / 2;
      int ystep = -1;
      int xstep;
      if (startX < endX) {
         xstep = 1;
      } else {
         xstep = -1;
      }

      if (startY < endY) {
         ystep = 1;
      }

      int xLimit = endX + xstep;
      int x = startX;
      int y = startY;
      // 0: first white run, 1: black run, 2: second white run
      int state = 0;
      double distance;

      // Per the test below, state 0 advances at the first white pixel, state 1 at the next black
      // one, and state 2 ends the walk at the next white one.
      while (true) {
         if (x != xLimit) {
            // Undoes the swap so the grid is sampled at real coordinates.
            int realX = steep ? y : x;
            int realY = steep ? x : y;
            boolean expectBlack;
            if (state == 1) {
               expectBlack = true;
            } else {
               expectBlack = false;
            }

            if (expectBlack == ((BitMatrix)this.target).get(realX, realY)) {
               if (state == 2) {
                  double diffX = x - startX;
                  double diffY = y - startY;
                  distance = Math.sqrt(diffY * diffY + diffX * diffX);
                  break;
               }

               state++;
            }

            // error starts at -dx/2 and gains dy per column; once positive, y moves and loses dx.
            // With dx 4 and dy 2 error goes -2, 0, 2 (y steps, back to -2), so y moves every
            // second column.
            error += dy;
            if (error <= 0) {
               x += xstep;
               continue;
            }

            // Needing a y step after y has reached endY ends the walk, as does passing endX.
            if (y != endY) {
               y += ystep;
               error -= dx;
               x += xstep;
               continue;
            }
         }

         // Ending the walk before state 2 gives NaN; ending in state 2 counts the whole span to
         // one column past endX as the run.
         if (state != 2) {
            return Float.NaN;
         }

         double diffX = xLimit - startX;
         double diffY = deltaY;
         distance = Math.sqrt(diffY * diffY + diffX * diffX);
         break;
      }

      return (float)distance;
   }

   public float measureDistance(PointBase first, PointBase second) {
      // Measures both ways and divides by 7, averaging when both exist: 70 and 84 give (70 + 84) /
      // 14 = 11. If one is NaN only the other counts, so both NaN gives NaN.
      int fromX = (int)first.x;
      int fromY = (int)first.y;
      int toX = (int)second.x;
      int toY = (int)second.y;
      float forward = this.measureBidirectionalDistance(fromX, fromY, toX, toY);
      float backward = this.measureBidirectionalDistance((int)second.x, toY, (int)first.x, fromY);
      if (Float.isNaN(forward)) {
         return backward / 7.0F;
      } else if (Float.isNaN(backward)) {
         return forward / 7.0F;
      } else {
         return (forward + backward) / 14.0F;
      }
   }

   public void writeDouble(double val) throws CodecException {
      // Raw bits keep NaN payloads; whatever the assignment order, byte i holds bits 8i to 8i+7,
      // which is the order readDouble reassembles.
      byte[] buffer = (byte[])this.extra;

      try {
         long bits = Double.doubleToRawLongBits(val);
         int low = (int)bits;
         int high = (int)(bits >>> 32);
         buffer[0] = (byte)(low & 0xFF);
         buffer[4] = (byte)(high & 0xFF);
         buffer[5] = (byte)(high >>> 8 & 0xFF);
         buffer[1] = (byte)(low >>> 8 & 0xFF);
         buffer[2] = (byte)(low >>> 16 & 0xFF);
         buffer[6] = (byte)(high >>> 16 & 0xFF);
         buffer[7] = (byte)(high >>> 24 & 0xFF);
         buffer[3] = (byte)(low >>> 24 & 0xFF);
         ((OutputStream)this.target).write(buffer, 0, 8);
      } catch (Exception e) {
         throw new CodecException(e);
      }
   }

   public void writeRaw(int off, int len, byte[] data) throws CodecException {
      // Writes the bytes with no length prefix; 4194304 or more is refused, the same cap
      // readByteBuffer applies.
      if (len >= 4194304) {
         throw new CodecException("data too big");
      } else {
         try {
            ((OutputStream)this.target).write(data, off, len);
         } catch (Exception e) {
            throw new CodecException(e);
         }
      }
   }

   public void writeVarLong(long val) throws CodecException {
      // Zigzag-encodes so small negatives stay short (0 to 0, -1 to 1, 1 to 2, -2 to 3); values
      // that fit in 31 bits are streamed byte by byte, wider ones are built in the scratch array
      // and written in one call.
      OutputStream out = (OutputStream)this.target;
      int length = 1;
      long encoded = val << 1 ^ val >> 63;
      long highBits = ~0x7fffffffL & encoded;

      try {
         if (highBits == 0L) {
            int small;
            // Each byte carries 7 bits plus the continuation bit 0x80: encoded 300 writes 0xAC and
            // then 0x02.
            for (small = (int)encoded; (small & ~0x7f) != 0; small >>>= 7) {
               out.write((byte)((small | 0x80) & 0xff));
            }

            out.write((byte)small);
            return;
         }

         // Each level stores 7 more bits with the continuation bit; the value left in encoded is
         // the final byte, stored without it at index length.
         byte[] buffer = (byte[])this.extra;
         if ((~0x7fL & encoded) != 0L) {
            buffer[0] = (byte)(int)((encoded | 0x80L) & 0xffL);
            int tailLength = 7;
            long part = encoded >>> 7;
            if (part > 127L) {
               buffer[1] = (byte)(int)((part | 0x80L) & 0xffL);
               long next = encoded >>> 14;
               length = 2;
               if (next > 127L) {
                  buffer[2] = (byte)(int)((next | 0x80L) & 0xffL);
                  next = encoded >>> 21;
                  length = 3;
                  if (next > 127L) {
                     buffer[3] = (byte)(int)((next | 0x80L) & 0xffL);
                     next = encoded >>> 28;
                     length = 4;
                     if (next > 127L) {
                        buffer[4] = (byte)(int)((next | 0x80L) & 0xffL);
                        next = encoded >>> 35;
                        length = 5;
                        if (next > 127L) {
                           buffer[5] = (byte)(int)((next | 0x80L) & 0xffL);
                           next = encoded >>> 42;
                           length = 6;
                           if (next > 127L) {
                              buffer[6] = (byte)(int)((next | 0x80L) & 0xffL);
                              part = encoded >>> 49;
                              if (part > 127L) {
                                 buffer[7] = (byte)(int)((part | 0x80L) & 0xffL);
                                 part = encoded >>> 56;
                                 tailLength = 8;
                                 if (part > 127L) {
                                    buffer[8] = (byte)(int)((0x80L | part) & 0xffL);
                                    // After nine 7-bit groups only the top bit is left, which
                                    // becomes the tenth byte.
                                    encoded >>>= 63;
                                    length = 9;
                                 } else {
                                    length = tailLength;
                                    encoded = part;
                                 }
                              } else {
                                 length = tailLength;
                                 encoded = part;
                              }
                           } else {
                              encoded = next;
                           }
                        } else {
                           encoded = next;
                        }
                     } else {
                        encoded = next;
                     }
                  } else {
                     encoded = next;
                  }
               } else {
                  encoded = next;
               }
            } else {
               encoded = part;
            }
         } else {
            length = 0;
         }

         int total = length + 1;
         buffer[length] = (byte)(int)encoded;
         out.write(buffer, 0, total);
      } catch (Exception e) {
         throw new CodecException(e);
      }
   }

   public void writeBytes(byte[] data) throws CodecException {
      // Same framing as writeOptionalBytes without the tag: a varint length, or a single 0 when
      // empty, then the bytes.
      this.writeBytesWithLength(0, data.length, data);
   }

   /**
    * len bytes of data from off, after their length.
    */
   public void writeBytes(int off, int len, byte[] data) throws CodecException {
      this.writeBytesWithLength(off, len, data);
   }

   public void writeInt(int val) throws CodecException {
      // Ints go out as zigzag varints, not fixed width, which readInt reverses through readVarInt.
      this.writeVarIntRaw(val);
   }

   public void writeVarInt(int val) throws CodecException {
      this.writeVarIntRaw(val);
   }

   public void writeLong(long val) throws CodecException {
      this.writeVarLong(val);
   }

   public int readInt() {
      return this.readVarInt();
   }

   public long readLong() {
      return this.readVarLong();
   }

   public ByteBuffer readBuffer() {
      return this.readByteBuffer();
   }

   public void writeNull() throws CodecException {
      // A single 0 byte, which reads back as varint 0, boolean false, an empty string or a zero
      // size.
      try {
         ((OutputStream)this.target).write(0);
      } catch (Exception e) {
         throw new CodecException(e);
      }
   }

   public void writeLength(int length, int nullLimit) throws CodecException {
      // Lengths outside 0 to nullLimit throw before anything is written.
      if (length >= 0 && length <= nullLimit) {
         this.writeVarIntRaw(length);
      } else {
         throw new CodecException("invalid length");
      }
   }

   /**
    * Binarizes once and caches the result in both binarizer.tertiary and extra. Later calls return
    * the cached grid.
    */
   public BitMatrix getBlackMatrix() throws PreallocatedException {
      BitMatrix matrix = (BitMatrix)this.extra;
      if (matrix == null) {
         LoadState binarizer = (LoadState)this.target;
         BitMatrix result = (BitMatrix)binarizer.tertiary;
         if (result == null) {
            LuminanceData source = (LuminanceData)binarizer.resource;
            int width = source.width;
            int height = source.height;
            int blockRow = 0;
            if (width < 40 || height < 40) {
               // small image: global histogram threshold
               result = new BitMatrix(width, height);
               // The row buffer is replaced only when too short, so it is reused across calls.
               if (((byte[])binarizer.secondary).length < width) {
                  binarizer.secondary = new byte[width];
               }

               int bucket = 0;
               int[] buckets;
               // Clears the 32 histogram buckets held in binarizer.primary before counting.
               while (true) {
                  buckets = (int[])binarizer.primary;
                  if (bucket >= 32) {
                     break;
                  }

                  buckets[bucket] = 0;
                  bucket++;
               }

               // Samples rows at 1/5, 2/5, 3/5 and 4/5 of the height, using the middle three
               // fifths of each; luminance >> 3 sorts 0 to 255 into 32 buckets of 8.
               for (int sample = 1; sample < 5; sample++) {
                  byte[] row = source.getRow(height * sample / 5, (byte[])binarizer.secondary);
                  int right = (width << 2) / 5;
                  for (int x = width / 5; x < right; x++) {
                     buckets[(row[x] & 0xff) >> 3]++;
                  }
               }

               int numBuckets = buckets.length;
               int firstPeakSize = 0;
               int maxBucketCount = 0;
               int firstPeak = 0;
               for (int x = 0; x < numBuckets; x++) {
                  int count = buckets[x];
                  if (count > firstPeakSize) {
                     firstPeak = x;
                     firstPeakSize = count;
                  }

                  if (count > maxBucketCount) {
                     maxBucketCount = count;
                  }
               }

               // The second peak is scored as count times squared distance from the first, so 10
               // at distance 5 (250) beats 40 at distance 2 (160).
               int secondPeak = 0;
               int secondPeakScore = 0;
               for (int x = 0; x < numBuckets; x++) {
                  int distanceToFirst = x - firstPeak;
                  int score = buckets[x] * distanceToFirst * distanceToFirst;
                  if (score > secondPeakScore) {
                     secondPeak = x;
                     secondPeakScore = score;
                  }
               }

               if (firstPeak <= secondPeak) {
                  int swap = firstPeak;
                  firstPeak = secondPeak;
                  secondPeak = swap;
               }

               // Peaks no more than numBuckets / 16 = 2 buckets apart leave too little contrast to
               // split, so binarizing fails.
               if (firstPeak - secondPeak <= numBuckets >> 4) {
                  throw PreallocatedException.create();
               }

               // The valley favours a low count and distance from both peaks; bucket times 8
               // becomes the black point, and pixels strictly darker than it are set.
               int valley = firstPeak - 1;
               int bestValleyScore = -1;
               int bestValley = valley;
               for (; valley > secondPeak; valley--) {
                  int fromSecond = valley - secondPeak;
                  int score = (maxBucketCount - buckets[valley]) * ((firstPeak - valley) * (fromSecond * fromSecond));
                  if (score > bestValleyScore) {
                     bestValley = valley;
                     bestValleyScore = score;
                  }
               }

               int blackPoint = bestValley << 3;
               byte[] luminances = source.getMatrix();
               for (int y = 0; y < height; y++) {
                  int offset = y * width;
                  for (int x = 0; x < width; x++) {
                     if ((luminances[offset + x] & 0xff) < blackPoint) {
                        result.set(x, y);
                     }
                  }
               }

               binarizer.tertiary = result;
            } else {
               // large image: local 8x8 block thresholds
               byte[] luminances = source.getMatrix();
               // Blocks step 8 pixels and round up, so width 100 gives 13 columns; the last block
               // is moved back to width - 8 to stay inside the image.
               int subWidth = width >> 3;
               if ((width & 7) != 0) {
                  subWidth++;
               }

               int subHeight = height >> 3;
               if ((height & 7) != 0) {
                  subHeight++;
               }

               int[] dimensions = new int[2];
               dimensions[1] = subWidth;
               dimensions[0] = subHeight;
               int[][] blackPoints = (int[][])Array.newInstance(int.class, dimensions);
               for (int blockY = 0; blockY < subHeight; blockY++) {
                  int yOffset = blockY << 3;
                  int maxYOffset = height - 8;
                  if (yOffset > maxYOffset) {
                     yOffset = maxYOffset;
                  }

                  int blockX = 0;
                  while (blockX < subWidth) {
                     int xOffset = blockX << 3;
                     int maxXOffset = width - 8;
                     if (xOffset > maxXOffset) {
                        xOffset = maxXOffset;
                     }

                     int offset = yOffset * width + xOffset;
                     int yy = 0;
                     int sum = 0;
                     int max = 0;
                     int min = 255;
                     while (yy < 8) {
                        for (int xx = 0; xx < 8; xx++) {
                           int pixel = luminances[offset + xx] & 0xff;
                           sum += pixel;
                           if (pixel < min) {
                              min = pixel;
                           }

                           if (pixel > max) {
                              max = pixel;
                           }
                        }

                        // Once a block's contrast exceeds 24, the remaining rows are only summed
                        // without min and max, and the outer loop then ends.
                        if (max - min > 24) {
                           yy++;
                           while (true) {
                              offset += width;
                              if (yy >= 8) {
                                 break;
                              }

                              for (int xx = 0; xx < 8; xx++) {
                                 sum += luminances[offset + xx] & 0xff;
                              }

                              yy++;
                           }
                        }

                        yy++;
                        offset += width;
                     }

                     // sum >> 6 divides by the 64 pixels of the block.
                     int average = sum >> 6;
                     // A low-contrast block uses min / 2, raised to the weighted average of left
                     // (twice), above and above-left neighbours when min is below that average:
                     // 100, 80, 60 give (200 + 80 + 60) >> 2 = 85.
                     if (max - min <= 24) {
                        average = min >> 1;
                        if (blockY > 0 && blockX > 0) {
                           int[] previousRow = blackPoints[blockY - 1];
                           int above = previousRow[blockX];
                           int[] currentRow = blackPoints[blockY];
                           int leftX = blockX - 1;
                           int neighbourAverage = currentRow[leftX] * 2 + above + previousRow[leftX] >> 2;
                           if (min < neighbourAverage) {
                              average = neighbourAverage;
                           }
                        }
                     }

                     blackPoints[blockY][blockX] = average;
                     blockX++;
                     blockRow = 0;
                  }
               }

               result = new BitMatrix(width, height);
               for (; blockRow < subHeight; blockRow++) {
                  int yOffset = blockRow << 3;
                  int maxYOffset = height - 8;
                  if (yOffset > maxYOffset) {
                     yOffset = maxYOffset;
                  }

                  for (int blockColumn = 0; blockColumn < subWidth; blockColumn++) {
                     int xOffset = blockColumn << 3;
                     int maxXOffset = width - 8;
                     if (xOffset > maxXOffset) {
                        xOffset = maxXOffset;
                     }

                     // Each block's threshold averages the 5x5 grid of block values around it,
                     // with the centre clamped to 2 through n - 3 so the grid stays inside; images
                     // of at least 40 pixels have at least 5 blocks per side.
                     int left = subWidth - 3;
                     if (blockColumn < 2) {
                        left = 2;
                     } else if (blockColumn <= left) {
                        left = blockColumn;
                     }

                     int top = subHeight - 3;
                     if (blockRow < 2) {
                        top = 2;
                     } else if (blockRow <= top) {
                        top = blockRow;
                     }

                     int sum = 0;
                     for (int dz = -2; dz <= 2; dz++) {
                        int[] row = blackPoints[top + dz];
                        sum = row[left - 2] + row[left - 1] + row[left] + row[left + 1] + row[left + 2] + sum;
                     }

                     int threshold = sum / 25;
                     int offset = yOffset * width + xOffset;
                     int yy = 0;
                     while (yy < 8) {
                        for (int xx = 0; xx < 8; xx++) {
                           // Pixels at or below the threshold are set, whereas the small-image
                           // path sets only strictly darker ones.
                           if ((luminances[offset + xx] & 0xff) <= threshold) {
                              result.set(xOffset + xx, yOffset + yy);
                           }
                        }

                        yy++;
                        offset += width;
                     }
                  }
               }

               binarizer.tertiary = result;
            }
         }

         // Also cached in extra, so later calls skip even the binarizer lookup.
         this.extra = result;
         return result;
      }

      return matrix;
   }

   public void writeNotNullTag() throws CodecException {
      // Byte 2 decodes as varint 1, which readBytes and readOptionalString test for, and as true
      // for readBoolean in readOptionalUUID.
      try {
         ((OutputStream)this.target).write(2);
      } catch (Exception e) {
         throw new CodecException(e);
      }
   }

   @Override
   public String toString() {
      switch (this.kind) {
         // Kind 8 renders the black matrix, building it if needed; a binarizing failure yields an
         // empty string.
         case 8: {
            String text = "";

            try {
               text = this.getBlackMatrix().toString();
            } catch (PreallocatedException e) {
            }

            return text;
         }
         case 27: {
            // Kind 27 lists owner and twincode, leaving out whichever is null.
            StringBuilder builder = new StringBuilder("Filter");
            ContactEntry owner = (ContactEntry)this.target;
            if (owner != null) {
               builder.append("owner=");
               builder.append(owner);
            }

            if ((Connection2)this.extra != null) {
               builder.append(" twincode=");
               builder.append((Connection2)this.extra);
            }

            return builder.toString();
         }
         default:
            return super.toString();
      }
   }

   @Override
   public boolean filter(CharSequence text, int spanStart, int spanEnd, MetadataItem metadataItem) {
      if ((metadataItem.cachedHash & 4) > 0) {
         return true;
      } else {
         if ((SpannableWrapper)this.target == null) {
            this.target = new SpannableWrapper(text instanceof Spannable ? (Spannable)text : new SpannableString(text));
         }

         FontGlyphSpan span = new FontGlyphSpan(metadataItem);
         ((SpannableWrapper)this.target).setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         return true;
      }
   }

   public void writeVarIntRaw(int val) throws CodecException {
      // Zigzag-encodes, then writes one byte below 128, two below 16384, otherwise up to five from
      // the scratch array. -3 encodes to 5, one byte; 100 encodes to 200, written as 0xC8 0x01.
      OutputStream out = (OutputStream)this.target;
      int encoded = val >> 31 ^ val << 1;
      int highBits = encoded & ~0x7f;

      try {
         if (highBits == 0) {
            out.write(encoded);
            return;
         }

         if ((encoded & ~0x3fff) == 0) {
            out.write(encoded | 0x80);
            out.write(encoded >>> 7);
            return;
         }

         byte[] buffer = (byte[])this.extra;
         int length;
         if (highBits != 0) {
            buffer[0] = (byte)((encoded | 0x80) & 0xff);
            int part = encoded >>> 7;
            length = 1;
            if (part > 127) {
               buffer[1] = (byte)((part | 0x80) & 0xff);
               part = encoded >>> 14;
               length = 2;
               if (part > 127) {
                  buffer[2] = (byte)((part | 0x80) & 0xff);
                  part = encoded >>> 21;
                  length = 3;
                  if (part > 127) {
                     buffer[3] = (byte)((part | 0x80) & 0xff);
                     encoded >>>= 28;
                     length = 4;
                  } else {
                     encoded = part;
                  }
               } else {
                  encoded = part;
               }
            } else {
               encoded = part;
            }
         } else {
            length = 0;
         }

         int total = length + 1;
         // The value left in encoded is the final byte, stored without the continuation bit after
         // the length bytes that carry it.
         buffer[length] = (byte)encoded;
         out.write(buffer, 0, total);
      } catch (Exception e) {
         throw new CodecException(e);
      }
   }

   public void writeUUID(UUID uuid) throws CodecException {
      // Least significant half first, the order readUUID expects.
      this.writeVarLong(uuid.getLeastSignificantBits());
      this.writeVarLong(uuid.getMostSignificantBits());
   }

   public void writeList(List list) throws CodecException {
      // Null and empty lists both write count 0, which readAttributeList reads back as null.
      if (list == null) {
         this.writeVarIntRaw(0);
      } else {
         this.writeVarIntRaw(list.size());

         for (AttributeNameValue attribute : (List<AttributeNameValue>)list) {
            this.writeAttribute(attribute);
         }
      }
   }

   public void writeAttribute(AttributeNameValue attribute) throws CodecException {
      // Tags match readAttributeList: 0 name only, 1 boolean, 2 long, 3 string, 4 UUID, 5 list. A
      // ConversationItemRef is written as its id under tag 4, so it reads back as a plain UUID
      // attribute.
      this.writeString(attribute.name);
      if (attribute instanceof NameOnlyAttribute) {
         this.writeVarIntRaw(0);
      } else {
         Object value = attribute.value;
         if (value instanceof Boolean) {
            this.writeVarIntRaw(1);
            this.writeBoolean((Boolean)attribute.value);
         } else if (value instanceof Long) {
            this.writeVarIntRaw(2);
            this.writeVarLong((Long)attribute.value);
         } else if (value instanceof String) {
            this.writeVarIntRaw(3);
            this.writeString((String)attribute.value);
         } else if (value instanceof UUID) {
            this.writeVarIntRaw(4);
            this.writeUUID((UUID)attribute.value);
         } else if (value instanceof ConversationItemRef) {
            this.writeVarIntRaw(4);
            this.writeUUID(((ConversationItemRef)attribute.value).id);
         } else {
            if (value instanceof List) {
               this.writeVarIntRaw(5);
               this.writeList((List)attribute.value);
               return;
            }

            // Any other value type is passed to MultiModeAdapter.throwCheckedWithMessage with the
            // attribute.
            MultiModeAdapter.throwCheckedWithMessage(attribute, "Unsupported Attribute: ");
         }
      }
   }

   public void writeOptionalBytes(byte[] val) throws CodecException {
      // Null writes a single 0; otherwise tag 2 and then the length-prefixed bytes, matching
      // readBytes.
      if (val == null) {
         this.writeNull();
      } else {
         this.writeNotNullTag();
         this.writeBytesWithLength(0, val.length, val);
      }
   }

   public void writeOptionalString(String val) throws CodecException {
      if (val == null) {
         this.writeNull();
      } else {
         this.writeNotNullTag();
         this.writeString(val);
      }
   }

   public void writeOptionalUUID(UUID val) throws CodecException {
      if (val == null) {
         this.writeNull();
      } else {
         this.writeNotNullTag();
         this.writeUUID(val);
      }
   }

   public void writeBytesWithLength(int off, int len, byte[] data) throws CodecException {
      // Empty data writes a single 0, the same as a zero length; the cap is checked before the
      // prefix, so nothing is written for data that is too large.
      if (len == 0) {
         this.writeNull();
      } else if (len >= 4194304) {
         throw new CodecException("data too big");
      } else {
         this.writeVarIntRaw(len);
         this.writeRaw(off, len, data);
      }
   }

   public void writeString(String s) throws CodecException {
      // An empty string writes a single 0 byte; UTF-8 lengths of 262144 or more throw, and any
      // other failure, including a null s, becomes CodecException.
      try {
         if (s.isEmpty()) {
            this.writeNull();
         } else {
            byte[] bytes = Utf8Utils.toUtf8Bytes(s);
            if (bytes.length >= 262144) {
               throw new CodecException();
            }

            this.writeVarIntRaw(bytes.length);
            ((OutputStream)this.target).write(bytes, 0, bytes.length);
         }
      } catch (Exception e) {
         throw new CodecException(e);
      }
   }

   public void writeBoolean(boolean val) throws CodecException {
      // Written as 1 or 0; readBoolean accepts any non-zero byte as true.
      try {
         ((OutputStream)this.target).write(val ? 1 : 0);
      } catch (Exception e) {
         throw new CodecException(e);
      }
   }

   public ProtocolHelper(byte kind) {
      // Kind 24 sets up the lock map and the helper release hands freed locks to; any other kind
      // captures the Choreographer and Looper of the calling thread, so it must be built on a
      // thread with a Looper.
      this.kind = kind;
      switch (kind) {
         case 24:
            this.target = new HashMap<>();
            this.extra = new CacheFileHelper((byte)23);
            return;
         default:
            this.target = Choreographer.getInstance();
            this.extra = Looper.myLooper();
            return;
      }
   }

   public boolean readBoolean() {
      // Any non-zero byte is true; end of stream goes to MultiModeAdapter.throwUndeclared.
      try {
         int read;
         try {
            read = ((InputStream)this.target).read();
         } catch (Exception e) {
            throw new CodecException(e);
         }

         if (read >= 0) {
            return read != 0;
         }

         MultiModeAdapter.throwUndeclared();
         return false;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public Object getSpannable() {
      return (SpannableWrapper)this.target;
   }

   public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
      // Kind 0 rebuilds a seek bar's indeterminate and progress drawables; other kinds read an
      // enabled flag for the emoji EditText and apply it through setEnabled.
      switch (this.kind) {
         case 0: {
            AbsSeekBar seekBar = (AbsSeekBar)this.target;
            ActionDispatcher attributes = ActionDispatcher.obtain(seekBar.getContext(), attrs, PROGRESS_ATTRS, defStyleAttr);
            Drawable indeterminate = attributes.getCachedDrawable(0);
            if (indeterminate != null) {
               // Frames are converted one by one and set to level 10000 so each draws in full;
               // durations and one-shot are copied from the source.
               if (indeterminate instanceof AnimationDrawable) {
                  AnimationDrawable source = (AnimationDrawable)indeterminate;
                  int frameCount = source.getNumberOfFrames();
                  AnimationDrawable animation = new AnimationDrawable();
                  animation.setOneShot(source.isOneShot());

                  for (int frame = 0; frame < frameCount; frame++) {
                     Drawable frameDrawable = this.toProgressDrawable(source.getFrame(frame), true);
                     frameDrawable.setLevel(10000);
                     animation.addFrame(frameDrawable, source.getDuration(frame));
                  }

                  animation.setLevel(10000);
                  indeterminate = animation;
               }

               seekBar.setIndeterminateDrawable(indeterminate);
            }

            Drawable progress = attributes.getCachedDrawable(1);
            if (progress != null) {
               seekBar.setProgressDrawable(this.toProgressDrawable(progress, false));
            }

            // Recycled only on this path, after both drawables have been read.
            attributes.recycleAttributes();
            return;
         }
         default: {
            TypedArray array = ((EditText)this.target).getContext().obtainStyledAttributes(attrs, StyleableAttrs.ATTRS_GROUP_I, defStyleAttr, 0);
            boolean enabled;
            try {
               // A missing attribute means enabled, and the array is recycled even if reading
               // throws.
               enabled = array.hasValue(14) ? array.getBoolean(14, true) : true;
            } finally {
               array.recycle();
            }

            this.setEnabled(enabled);
            return;
         }
      }
   }

   /**
    * Recurses into layers, clipping only those with the progress or secondaryProgress id; bitmaps
    * become rounded shapes painted with a bitmap shader, and other drawables pass through
    * unchanged.
    */
   public Drawable toProgressDrawable(Drawable drawable, boolean shrink) {
      if (drawable instanceof LayerDrawable) {
         LayerDrawable source = (LayerDrawable)drawable;
         int layerCount = source.getNumberOfLayers();
         Drawable[] layers = new Drawable[layerCount];
         int index = 0;

         for (int layer = 0; layer < layerCount; layer++) {
            int id = source.getId(layer);
            layers[layer] = this.toProgressDrawable(source.getDrawable(layer),
                  id == android.R.id.progress || id == android.R.id.secondaryProgress);
         }

         // Layer metadata is copied index by index after construction, because the new
         // LayerDrawable receives only the drawables.
         LayerDrawable result = new LayerDrawable(layers);

         for (; index < layerCount; index++) {
            result.setId(index, source.getId(index));
            result.setLayerGravity(index, source.getLayerGravity(index));
            result.setLayerWidth(index, source.getLayerWidth(index));
            result.setLayerHeight(index, source.getLayerHeight(index));
            result.setLayerInsetLeft(index, source.getLayerInsetLeft(index));
            result.setLayerInsetRight(index, source.getLayerInsetRight(index));
            result.setLayerInsetTop(index, source.getLayerInsetTop(index));
            result.setLayerInsetBottom(index, source.getLayerInsetBottom(index));
            result.setLayerInsetStart(index, source.getLayerInsetStart(index));
            result.setLayerInsetEnd(index, source.getLayerInsetEnd(index));
         }

         return result;
      } else if (drawable instanceof BitmapDrawable) {
         BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
         Bitmap bitmap = bitmapDrawable.getBitmap();
         // Keeps the first bitmap seen in extra; later bitmaps do not replace it.
         if ((Bitmap)this.extra == null) {
            this.extra = bitmap;
         }

         float[] radii = {5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F};
         RoundRectShape shape = new RoundRectShape(radii, null, null);
         ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
         // The bitmap repeats horizontally and clamps vertically, and the source paint's colour
         // filter is carried over.
         BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
         shapeDrawable.getPaint().setShader(shader);
         shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
         if (shrink) {
            // Gravity 3 with orientation 1 clips horizontally from the left, so the drawable's
            // level sets how much shows.
            return new ClipDrawable(shapeDrawable, 3, 1);
         }

         return shapeDrawable;
      } else {
         return drawable;
      }
   }

   public boolean accepts(Object data) {
      return true;
   }

   @Override
   public boolean persist(Object data, File file, LoadOptions options) {
      // Unwraps the drawable resource to its bitmap, rewraps it as a BitmapResource with the pool
      // in target, and returns the result of the encoder in extra.
      com.bumptech.glide.load.engine.Resource resource = (com.bumptech.glide.load.engine.Resource)data;
      DataEncoder store = (DataEncoder)this.extra;
      Bitmap bitmap = ((BitmapDrawable)resource.get()).getBitmap();
      BitmapPool pool = (BitmapPool)this.target;
      return store.encode(new com.bumptech.glide.load.resource.bitmap.BitmapResource(bitmap, pool), file, options);
   }
}
