/*
 * Drives space screens through one of two modes chosen by index. Mode 0, from the third
 * constructor, creates a space and updates its content. Mode 1, from the other two constructors,
 * loads a space, moves contacts into it and searches contacts. Methods set request bits in flags;
 * runStateMachine then issues one request per call, marks it in state, and returns until the
 * matching done bit is set. Results reach a SpaceListener on the UI thread, and every helper here
 * skips the call when the listener is null.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SpaceService extends BaseService {
	public Space space;
	public String name;
	/**
	 * Mode 0 keeps the avatar Bitmap here; mode 1 keeps the list of contacts still to move.
	 */
	public Object content;
	/**
	 * Mode 0 keeps the File for the content task here; mode 1 keeps the contact being moved.
	 */
	public Object pendingItem;

	/**
	 * Either 0 or 1, fixed by the constructor; it picks the branch in reset, onError,
	 * runStateMachine and onSpaceUpdate.
	 */
	public final byte index;
	public int flags;
	/**
	 * Mode 0 keeps the description string here; mode 1 keeps the UUID of the space to load, or
	 * null to load the current space.
	 */
	public Object owner;
	public int state;
	public Object descriptor;

	/**
	 * state starts at 48 (0x30), so the space-load step counts as issued and done, and the first
	 * run goes straight to the requested steps. owner is null.
	 */
	public SpaceService(final ActivityCallback activity, final TwinmeContext serviceContext, final ActivityCallback serviceObserver) {
		super("SpaceService", activity, serviceContext, serviceObserver);
		this.index = 1;
		this.flags = 0;
		this.owner = null;
		this.state = 48;
		this.descriptor = serviceObserver;
		final EventRouter router = (EventRouter) (this.observer = new EventRouter(this, (byte)28));
		// The router is kept in observer and registered on the context.
		this.context.addObserver(router);
	}

	/**
	 * state starts at 0, so the first run loads the space with spaceId, or the current space when
	 * spaceId is null.
	 */
	public SpaceService(final HostActivity hostContext, final TwinmeContext serviceContext, final SpaceListener serviceObserver, final UUID spaceId) {
		super("SpaceService", hostContext, serviceContext, serviceObserver);
		this.index = 1;
		this.state = 0;
		this.flags = 0;
		this.owner = spaceId;
		this.descriptor = serviceObserver;
		final EventRouter router = (EventRouter) (this.observer = new EventRouter(this, (byte)28));
		this.context.addObserver(router);
	}

	/**
	 * Mode 0. state, flags and descriptor keep their defaults, and no observer is registered here.
	 */
	public SpaceService(final String serviceName, final HostActivity hostContext, final TwinmeContext serviceContext, final ServiceObserver serviceObserver) {
		super(serviceName, hostContext, serviceContext, serviceObserver);
		this.index = 0;
	}

	/**
	 * Flags are rebuilt from the old value on each call. 0x10 (content update) is always set, plus
	 * 0x100 when no space is held, or else 0x4 when withSettings. Both 0x100 and 0x4 make
	 * runStateMachine request createSpace. For example, flags 0 with no space give 0x110. The
	 * content step reads back the stored name, description, avatar and file.
	 */
	public void setContent(final String name, final String owner, final Bitmap content, final File pendingItem, final boolean withSettings) {
		this.name = name;
		this.owner = owner;
		this.content = content;
		this.pendingItem = pendingItem;
		final int flags = this.flags;
		this.flags = flags | 0x10;
		if (this.space == null) {
			this.flags = flags | 0x110;
		}
		else if (withSettings) {
			this.flags = flags | 0x14;
		}
		this.showProgressIndicator();
		this.onOperation();
	}

	public void scheduleSpaceLoad() {
		this.showProgressIndicator();
		final ServiceResultHandler handler = new ServiceResultHandler(this, (byte)0);
		final TwinmeContext context = this.context;
		context.executor.execute(new StatsTask(context, handler, (byte)0));
	}

	public void requestSpaceInfo() {
		this.showProgressIndicator();
		final PipelineMode mode = new PipelineMode((byte)5);
		final ServiceResultHandler handler = new ServiceResultHandler(this, (byte)1);
		this.context.findSpaces(mode, handler);
	}

	/**
	 * Takes the next contact into pendingItem and clears 0xc00 so that its move is issued. With a
	 * null or empty list, it instead sets 0xc00, marking the move step as issued and done, and
	 * posts a DelayedCallback.
	 */
	public void popPendingItem() {
		final ArrayList list = (ArrayList)this.content;
		if (list != null && !list.isEmpty()) {
			this.pendingItem = (Contact)((ArrayList)this.content).remove(0);
			this.state &= ~0xc00;
			return;
		}
		this.pendingItem = null;
		this.state |= 0xc00;
		this.postTask(new DelayedCallback(this));
	}

	/**
	 * Moves the contacts into the service's space, one after the other; the screen hears of the
	 * space once all are moved.
	 */
	public void moveContacts(final List<Contact> contacts) {
		// The list is copied, so the caller's list stays untouched while contacts are taken off
		// the front.
		this.content = new ArrayList<>(contacts);
		this.pendingItem = null;
		this.flags |= 0x400;
		// Clearing 0xc00 lets the move step run again, even after an earlier batch.
		this.state &= ~0xc00;
		this.showProgressIndicator();
		this.runStateMachine();
	}

	public void registerSpace(final Space space) {
		final long allocateRequestId = this
				.newRequestId(256);
		this.showProgressIndicator();
		final TwinmeContext context = this.context;
		context.setCurrentSpace(allocateRequestId, space);
		// Secret spaces become the current space but never the default.
		if (!space.isSecret()) {
			context.setDefaultSpace(space);
		}
	}

	public void updateSpace(final Space space, final ServerConnection spaceEditor) {
		final long allocateRequestId = this
				.newRequestId(262144);
		this.showProgressIndicator();
		this.context.updateSpace(allocateRequestId, space, spaceEditor);
	}

	@Override
	public final void reset() {
		// Both branches do the same thing: the listener is dropped, so later results that pass
		// descriptor find null and reach no screen.
		switch (this.index) {
			case 0:
				this.descriptor = null;
				super.reset();
				return;
			default:
				this.descriptor = null;
				super.reset();
				return;
		}
	}

	@Override
	public void onError(final int requestId, final ErrorCode errorCode, final String errorParameter) {
		switch (this.index) {
			case 1:
				// In mode 1, offline is recorded without reporting the error. ITEM_NOT_FOUND for
				// request 64 becomes a space-not-found call, with the space cleared.
				if (errorCode == ErrorCode.EVROREN_OFFLINE) {
					this.offline = true;
				}
				else if (errorCode == ErrorCode.ITEM_NOT_FOUND && requestId == 64) {
					this.finishWithItem((SpaceListener)this.descriptor, null, null);
				}
				else {
					super.onError(requestId, errorCode, errorParameter);
				}
				return;
			default:
				super.onError(requestId, errorCode, errorParameter);
				return;
		}
	}

	@Override
	public final void runStateMachine() {
		switch (this.index) {
			case 0:
				// Nothing runs until connected. The first run asks for the current space, and the
				// later steps wait for state bit 2.
				if (this.connected) {
					int state = this.state;
					final TwinmeContext context = this.context;
					if ((state & 1) == 0x0) {
						this.state = state | 1;
						context.getCurrentSpace(new TaggedCallback(this, (byte)5));
					}
					else if ((state & 2) != 0x0) {
						final int flags = this.flags;
						// Flags 0x4 and 0x100 each request createSpace with the stored name, and
						// each waits for its own done bit (0x8 or 0x200) before the next step.
						if ((flags & 4) != 0x0) {
							if ((state & 4) == 0x0) {
								this.state = state | 4;
								final long allocateRequestId = this
										.newRequestId(4);
								final ServerConnection editor = context.createSpaceEditor();
								editor.name = this.name;
								this.context.createSpace(allocateRequestId, editor);
								return;
							}
							if ((state & 8) == 0x0) {
								return;
							}
						}
						if ((flags & 0x100) != 0x0) {
							if ((state & 0x100) == 0x0) {
								this.state = state | 0x100;
								final long allocateRequestId = this
										.newRequestId(256);
								final ServerConnection editor = context.createSpaceEditor();
								editor.name = this.name;
								this.context.createSpace(allocateRequestId, editor);
								return;
							}
							if ((state & 0x200) == 0x0) {
								return;
							}
						}
						// The content step runs a SpaceContentTask on the executor with the
						// description, avatar and file from setContent and the held space.
						if ((flags & 0x10) != 0x0) {
							if ((state & 0x10) == 0x0) {
								this.state = state | 0x10;
								final long allocateRequestId = this
										.newRequestId(16);
								final String description = (String) this.owner;
								final Bitmap avatar = (Bitmap) this.content;
								final File file = (File) this.pendingItem;
								final SpaceContentTask spaceContentTask = new SpaceContentTask(context, allocateRequestId, description, avatar, file, null, this.space);
								context.executor.execute(new ItemTask(spaceContentTask, (byte)0));
								return;
							}
							if ((state & 0x20) == 0x0) {
								return;
							}
						}
						// Reached only when every requested step has its done bit.
						this.onOperationsDone();
					}
				}
				return;
			default:
				if (this.connected) {
					int state = this.state;
					final TwinmeContext context = this.context;
					// The space is loaded once, by id when owner holds one and otherwise as the
					// current space; the rest waits for bit 0x20.
					if ((state & 0x10) == 0x0) {
						this.state = state | 0x10;
						final UUID owner = (UUID)this.owner;
						if (owner == null) {
							context.getCurrentSpace(new ServiceResultHandler(this, (byte)6));
						}
						else {
							context.getSpace(owner, new ServiceResultHandler(this, (byte)7));
						}
					}
					else if ((state & 0x20) != 0x0) {
						// The move step needs a loaded space. Trace with no contacts left:
						// popPendingItem sets 0xc00, no task is issued, the 0x800 check passes and
						// the machine goes on.
						if ((this.flags & 0x400) != 0x0 && this.space != null) {
							if ((state & 0x400) == 0x0) {
								if ((Contact)this.pendingItem == null) {
									this.popPendingItem();
								}
								// this.state is read again because popPendingItem may have changed
								// it.
								state = this.state | 0x400;
								this.state = state;
								if ((Contact)this.pendingItem != null) {
									// One PairUpdateTask per contact moves it into the space; the
									// step then waits for 0x800.
									final long allocateRequestId2 = this
											.newRequestId(1024);
									final Contact item = (Contact)this.pendingItem;
									final PairUpdateTask pairUpdateTask = new PairUpdateTask(context, allocateRequestId2, item, this.space);
									context.executor.execute(new DispatchRunnable3(pairUpdateTask, (byte)27));
									return;
								}
							}
							if ((state & 0x800) == 0x0) {
								return;
							}
						}
						// The contact search runs again after each findContacts call, because that
						// call clears both of its bits.
						if ((this.flags & 0x4000000) != 0x0 && this.name != null) {
							if ((state & 0x4000000) == 0x0) {
								this.state = state | 0x4000000;
								context.findObjects(new ItemFilter2(this, (byte)9), new ServiceResultHandler(this, (byte)8));
								return;
							}
							if ((state & 0x8000000) == 0x0) {
								return;
							}
						}
						this.onOperationsDone();
					}
				}
				return;
		}
	}

	@Override
	public final void onSpaceUpdate(final Space updatedSpace) {
		switch (this.index) {
			case 0:
				// Mode 0 keeps the updated space and reruns the steps.
				this.space = updatedSpace;
				super.onSpaceUpdate(updatedSpace);
				this.runStateMachine();
				return;
			default:
				this.state |= 0x200;
				this.applyItem((SpaceListener) this.descriptor, updatedSpace);
				this.runStateMachine();
				return;
		}
	}

	/**
	 * The space asked for goes to the screen on the main thread; a space not found closes it.
	 */
	public void finishWithItem(final SpaceListener listener, final Space space, final Bitmap avatar) {
		// The space is stored even when there is no listener.
		this.space = space;
		if (listener != null) {
			this.runOnUiThread(space != null ? () -> listener.onImageReady(space, avatar) : listener::onSpaceNotFound);
		}
	}

	/**
	 * A space changed: the screen shows it, on the main thread.
	 */
	public void applyItem(final SpaceListener listener, final Space space) {
		if (listener != null && space != null) {
			this.runOnUiThread(() -> listener.onProfile(space));
		}
	}

	/**
	 * The results the screen waits for are handed to it on the UI thread; a screen already gone
	 * gets nothing.
	 */
	public void onGetList(final SpaceListener listener, final List list) {
		if (listener != null && list != null) {
			runOnUiThread(() -> listener.onGetContacts(list));
		}
	}

	public void onGetContactInfo(final SpaceListener listener, final ContactInfo contact, final Bitmap avatar) {
		if (listener != null) {
			runOnUiThread(() -> listener.onContactImage(contact, avatar));
		}
	}

	public void onContactInfoNotFound(final SpaceListener listener) {
		if (listener != null) {
			runOnUiThread(listener::onClear);
		}
	}

	public void onGetContact(final SpaceListener listener, final Contact contact, final Bitmap avatar) {
		if (listener != null) {
			runOnUiThread(() -> listener.onAvatarLoaded(contact, avatar));
		}
	}

	public void onContactNotFound(final SpaceListener listener) {
		if (listener != null) {
			runOnUiThread(listener::onClear);
		}
	}

	public void onGetSpace(final SpaceListener listener, final Space space, final Bitmap avatar) {
		// Stores the space before the listener checks; unlike finishWithItem, a null space reaches
		// no screen here.
		this.space = space;
		if (listener != null && space != null) {
			runOnUiThread(() -> listener.onImageReady(space, avatar));
		}
	}

	/**
	 * Loads the space again from the store; the observer gets it, or the error.
	 */
	public void loadSpace(final Space space, final RequestResultCallback observer) {
		twinmeContext.getSpace(space.id, observer);
	}

	/**
	 * The results of the last search are dropped: the listener shows an empty list.
	 */
	public void clearResults() {
		if (descriptor != null) {
			runOnUiThread(new ActionRunnable((SpaceListener) descriptor, new ArrayList(), (byte) 7));
		}
	}

	/**
	 * The spaces whose name holds the normalized text of the filter (its second value).
	 */
	public void search(final MultiTaskCallback filter, final RequestResultCallback callback) {
		// The text is matched as given against normalized names, so it must already be normalized.
		// Spaces without a name are skipped, and a result that is not a List yields an empty list
		// while the error code is still passed on.
		final String text = (String) filter.second;
		twinmeContext.fetchSpaces((errorCode, result) -> {
			ArrayList<Space> found = new ArrayList<>();
			if (result instanceof List) {
				for (Object item : (List) result) {
					if (item instanceof Space && ((Space) item).name != null && normalize(((Space) item).name).contains(text)) {
						found.add((Space) item);
					}
				}
			}
			callback.onResult(errorCode, found);
		});
	}

	/**
	 * The search is over: every space is listed again.
	 */
	public void resetSearch() {
		twinmeContext.fetchSpaces(new ServiceResultHandler(this, (byte) 5));
	}

	/**
	 * Lists again the contacts whose name holds the text.
	 */
	public void findContacts(final String text) {
		// Stores the normalized text and requests the search step; clearing 0xC000000 makes
		// runStateMachine issue it again.
		this.name = normalize(text);
		this.flags |= 0x4000000;
		this.state &= ~0xC000000;
		runStateMachine();
	}

	/**
	 * Loads the image of a space or of an image id; the consumer gets it, or null, on the main
	 * thread.
	 */
	public void getImage(final Object item, final ValueConsumer consumer) {
		loadImageOf(item, consumer);
	}

	/**
	 * Lists the contacts whose name holds the contacts screen's search (its list's filter); the
	 * callback gets them.
	 */
	public void loadContacts(final Space space, final RequestResultCallback callback) {
		this.twinmeContext.findContacts(new ItemFilter2(this, (byte) 9), callback);
	}
}
