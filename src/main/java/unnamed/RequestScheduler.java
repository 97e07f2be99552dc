package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Schedules the pending operations of conversations: keeps one queue per conversation, limits
 * how many conversations are active at the same time and tracks the requests in progress
 * together with their timeouts.
 *
 * <p>The state is guarded by synchronization on {@code this}.
 */
public final class RequestScheduler implements SchedulerListener {
  /**
   * Registered in the constructor through addIfAbsent, so a scheduler is never in the listener
   * list twice.
   */
  public final AlarmJobManager platform;
  public final ConversationServiceImpl service;
  public final ScheduledExecutorService executor;
  public final GroupStore dispatcher;
  public final ArrayList activeEntries;
  public final HashSet requests;       // Set<IqEnvelope>: requests in progress
  public final TreeSet readyQueue;      // Set<ConversationQueue>: conversations waiting to be dispatched
  public final HashMap entriesByKey;   // Map<TableRowId, ConversationQueue>
  public long nextRunTime;             // Next timeout check (ms); 0 if none pending
  public TimerHandle scheduledTask; // Currently scheduled timer
  /**
   * Holds operations queued by enqueue while the conversation's request is not in state 4. It is
   * set back to null once empty, so a null check is enough to tell there is nothing to move.
   */
  public HashMap pendingRequests;       // Map<MemberConversation, List<PendingOperation>>, null when empty
  /**
   * Only one prune pass is scheduled at a time. Whoever sets this flag schedules that pass.
   */
  public boolean scheduled;             // Set while a rescheduling is pending, cleared by rescheduleTimer

  public RequestScheduler(AbstractEvrorenImpl evroren, ConversationServiceImpl service,
                          GroupStore dispatcher, ScheduledExecutorService executor) {
    this.executor = executor;
    this.dispatcher = dispatcher;
    this.platform = AlarmJobManager.instance;
    this.service = service;
    this.activeEntries = new ArrayList();
    this.requests = new HashSet();
    this.readyQueue = new TreeSet();
    this.entriesByKey = new HashMap();
    this.nextRunTime = 0L;
    this.scheduled = false;
    this.platform.listeners.addIfAbsent(this);
  }

  @Override
  public final void onStart() {
  }

  @Override
  public final void onProgress(int progress) {
  }

  @Override
  public final void onComplete() {
  }

  /**
   * Moves the operations collected in pendingRequests into the queues of their conversations and
   * reschedules the timer when at least one of them may be dispatched.
   */
  @Override
  public final void onCancel() {
    // Becomes true when at least one conversation may be started, so the timer is rescheduled
    // once, after the lock is released.
    boolean hasLiveOps = false;

    synchronized (this) {
      if (pendingRequests == null) {
        return;
      }

      for (Iterator it = pendingRequests.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry) it.next();
        MemberConversation conv = (MemberConversation) entry.getKey();
        TableRowId key = conv.rowId;

        IqEnvelope activeRequest = conv.currentRequest;
        // A conversation whose current request is still registered is active. Its queue is kept
        // out of readyQueue.
        boolean active = activeRequest != null && requests.contains(activeRequest);

        ConversationQueue q = (ConversationQueue) entriesByKey.get(key);
        // A queue that sits in readyQueue is always taken out before it changes and put back
        // afterwards, so the sorted set never keeps it at a stale position.
        if (q == null) {
          q = new ConversationQueue(conv);
          entriesByKey.put(key, q);
        } else if (!active) {
          readyQueue.remove(q);
        }

        for (Iterator itOps = ((List) entry.getValue()).iterator(); itOps.hasNext(); ) {
          q.add((PendingOperation) itOps.next());
        }

        if (!active) {
          readyQueue.add(q);
        }

        // Rescheduling helps only when the request is live or fewer than 8 queues are active.
        boolean canPromote = active || activeEntries.size() < 8;
        if (canPromote) {
          hasLiveOps = true;
        }
      }

      // Cleared so the same operations are never moved twice. The next enqueue creates a new map.
      pendingRequests = null;
    }

    if (hasLiveOps) {
      rescheduleTimer();
    }
  }

  /**
   * Enqueue an operation for dispatch. When the conversation's current request is in state 4 the
   * operation is dispatched at once; otherwise it is kept in pendingRequests until onCancel
   * moves it into the conversation queue.
   */
  public final void enqueue(MemberConversation conv, PendingOperation operation) {
    IqEnvelope request = conv.currentRequest;
    // Without a request the state counts as 1. Otherwise, when state is 1 and fallbackState
    // differs, fallbackState is used. For example, 1 and 4 give 4, while 2 and 4 give 2.
    int type = request != null ? (request.state == 1 && request.fallbackState != 1) ? request.fallbackState : request.state : 1;

    if (type == 4) {
      dispatch(conv, operation, true, 0L);
    } else {
      synchronized (this) {
        HashMap pending = pendingRequests;
        if (pending == null) {
          pending = new HashMap();
          pendingRequests = pending;
        }

        List list = (List) pending.get(conv);
        if (list == null) {
          list = new ArrayList();
          pendingRequests.put(conv, list);
        }
        list.add(operation);
      }
    }
  }

  /**
   * Adds the operation to the conversation's queue.
   * A new queue, or a queue already waiting in the readyQueue, is (re)inserted in the readyQueue.
   * When the queue is not in the readyQueue and was empty, the operation is executed at once if
   * it is ready. Otherwise, when connect is set and a slot is free (or the queue is not waiting),
   * scheduleDrain is called.
   * A positive extraTime pushes the queue deadline when it has already passed.
   */
  public final void dispatch(MemberConversation conv, PendingOperation operation, boolean connect, long extraTime) {
    TableRowId key = conv.rowId;
    long nowMs = System.currentTimeMillis();
    boolean evaluateThisOne = false;
    boolean evaluateAnotherSequence = false;
    // While the platform is suspended, up to 16 queues may be active instead of 8.
    int maxActive = platform.isSuspended() ? 16 : 8;

    synchronized (this) {
      ConversationQueue q = (ConversationQueue) entriesByKey.get(key);
      if (q == null) {
        q = new ConversationQueue(conv);
        entriesByKey.put(key, q);
        evaluateThisOne = operation.isReady(conv);
        evaluateAnotherSequence = false;
      } else {
        // A known queue that is not waiting in readyQueue is active. It stays out of readyQueue
        // and may be drained at once.
        boolean neverEvaluated = !readyQueue.contains(q);
        evaluateAnotherSequence = neverEvaluated;

        if (neverEvaluated) {
          // Only when the queue was empty does the new operation become its head, so only then may
          // it be run directly.
          if (q.isEmpty()) {
            evaluateThisOne = operation.isReady(conv);
          }
        } else {
          readyQueue.remove(q);
        }
      }

      // Set timeout backoff if not already within backoff window
      if (extraTime > 0L && q.deadline <= nowMs) {
        // For example, with extraTime 2000 and a past deadline at now 10000, the deadline becomes
        // 12000. A deadline still in the future is left alone.
        q.deadline = nowMs + extraTime;
      }
      q.add(operation);

      if (!evaluateAnotherSequence) {
        readyQueue.add(q);
      }

      // This flag now means "call scheduleDrain". A queue that is not waiting is drained even when
      // all slots are taken.
      if (connect && (evaluateAnotherSequence || this.activeEntries.size() < maxActive)) {
        evaluateAnotherSequence = true;
      } else {
        evaluateAnotherSequence = false;
      }
    }

    // Direct execution wins. The two paths never both run.
    if (evaluateThisOne) {
      ConversationServiceImpl svc = this.service;
      svc.executor.execute(new DeferredTask2(svc, operation, conv, (byte) 21));
    } else if (evaluateAnotherSequence) {
      scheduleDrain(conv);
    }
  }

  /**
   * Removes a finished request. The operations of the conversation are marked as not sent and its
   * queue, when not empty, goes back to the readyQueue with a delay (500ms when skipNextRunTimer
   * is set, else the conversation's retry delay).
   *
   * @return true when the first operation of the queue is not a SYNCHRONIZE_CONVERSATION and
   *     skipNextRunTimer is not set
   */
  public final boolean release(IqEnvelope request, boolean skipNextRunTimer) {
    MemberConversation conv = request.conversation;
    TableRowId key = conv.rowId;
    boolean nudgeReadyQueue = false;
    boolean reDrain = false;

    synchronized (this) {
      requests.remove(request);

      ConversationQueue q = (ConversationQueue) entriesByKey.get(key);
      if (q != null) {
        activeEntries.remove(q);
        readyQueue.remove(q);
        TreeSet ops = q.operations;
        if (ops != null) {
          Iterator it = ops.iterator();
          while (it.hasNext()) {
            ((PendingOperation) it.next()).sentTime = -1L;
          }

          if (!q.operations.isEmpty()) {
            PendingOperation nextOp = q.peek();
            if (nextOp != null) {
              reDrain = nextOp.type != SyncOperation.SYNCHRONIZE_CONVERSATION;
            }
          }
        }

        if (!q.isEmpty()) {
          long delay;
          if (skipNextRunTimer) {
            delay = 500L;
            // A 500 ms retry never asks the caller to drain again.
            reDrain = false;
          } else {
            delay = conv.retryDelay;
          }

          // For example, a retryDelay of 3000 at now 10000 keeps the queue waiting until 13000.
          q.deadline = System.currentTimeMillis() + delay;
          readyQueue.add(q);
        } else {
          // An empty queue is forgotten once its request ends.
          entriesByKey.remove(key);
        }
      }

      // The prune pass runs 500 ms later. The scheduled flag keeps it to one pending pass.
      if (!scheduled && !readyQueue.isEmpty()) {
        scheduled = true;
        nudgeReadyQueue = true;
      }

      if (requests.isEmpty()) {
        // 0 means no timeout check is due while no request is in progress.
        nextRunTime = 0L;
      }
    }

    if (nudgeReadyQueue) {
      executor.schedule(new OperationPruneTask(this, (byte) 0), 500L, TimeUnit.MILLISECONDS);
    }

    return reDrain;
  }

  /** Discard all pending operations for conv and forget its current request. */
  public final void discard(MemberConversation conv) {
    // A null list removes the whole queue and any operations still in pendingRequests.
    removeOperations(conv, null);

    IqEnvelope request = conv.currentRequest;
    if (request != null) {
      synchronized (this) {
        requests.remove(request);
      }
    }
  }

  /** Complete an operation: delete it, execute the next operation when ready or drop the empty entry. */
  public final void complete(MemberConversation conv, PendingOperation operation) {
    if (operation != null) {
      dispatcher.deleteOperation(operation);
    }

    TableRowId key = conv.rowId;
    PendingOperation self = null;
    boolean schedulable = false;

    synchronized (this) {
      ConversationQueue q = (ConversationQueue) entriesByKey.get(key);
      if (q != null) {
        boolean wasReady = readyQueue.remove(q);

        if (operation != null) {
          // A completed operation clears the queue's backoff.
          q.backoff.delay = 0L;
          TreeSet ops = q.operations;
          if (ops != null) {
            ops.remove(operation);
          }
        }

        self = q.peek();

        if (self == null) {
          // An active queue stays registered even when empty, so release can still find it.
          if (!activeEntries.contains(q)) {
            entriesByKey.remove(key);
          }
        } else if (wasReady) {
          readyQueue.add(q);
        }
      }

      // Readiness is decided under the lock, but the task is started after the lock is released.
      schedulable = self != null && self.isReady(conv);
    }

    if (schedulable) {
      ConversationServiceImpl svc = this.service;
      svc.executor.execute(new DeferredTask2(svc, self, conv, (byte) 21));
    }
  }

  /**
   * Finish an operation of a request: delete it and execute the next operation when ready,
   * otherwise complete the request when its flags ask for it.
   */
  public final void finish(IqEnvelope request, PendingOperation operation) {
    if (operation != null) {
      dispatcher.deleteOperation(operation);
    }

    MemberConversation conv = request.conversation;
    TableRowId key = conv.rowId;
    PendingOperation self = null;
    boolean schedulable = false;

    synchronized (this) {
      ConversationQueue q = (ConversationQueue) entriesByKey.get(key);
      if (q != null) {
        boolean wasReady = readyQueue.remove(q);

        if (operation != null) {
          q.backoff.delay = 0L;
          TreeSet ops = q.operations;
          if (ops != null) {
            ops.remove(operation);
          }
        }

        self = q.peek();

        if (self == null) {
          if (!activeEntries.contains(q)) {
            entriesByKey.remove(key);
          }
        } else if (wasReady) {
          readyQueue.add(q);
        }
      }

      schedulable = self != null && self.isReady(conv);
    }

    if (schedulable) {
      ConversationServiceImpl svc = this.service;
      svc.executor.execute(new DeferredTask2(svc, request, self, (byte) 22));
    } else {
      int flags = request.flags;
      boolean callback = (flags & 16) != 0;
      // Bits 2 and 4 (mask 6) both count as fire-and-forget.
      boolean isFireAndForget = (flags & 6) != 0;
      boolean isRetriable = (flags & 1) != 0;
      // A callback request with bit 1 set is not completed here while the platform is suspended.
      boolean suppress = callback && !isFireAndForget && isRetriable && platform.isSuspended();

      if (callback && !isFireAndForget && !suppress) {
        service.completeRequest(request, ResultCode.SUCCESS);
      }
    }
  }

  /** Mark the operation as not sent and execute it again when it is the first of its queue and ready. */
  public final void retry(IqEnvelope request, PendingOperation operation) {
    MemberConversation conv = request.conversation;
    boolean shouldEval = false;

    synchronized (this) {
      operation.sentTime = -1L;
      ConversationQueue q = (ConversationQueue) entriesByKey.get(conv.rowId);
      // Only the head operation is run again. Later operations wait their turn.
      if (q != null && q.peek() == operation) {
        shouldEval = operation.isReady(conv);
      }
    }

    if (shouldEval) {
      ConversationServiceImpl svc = this.service;
      svc.executor.execute(new DeferredTask2(svc, operation, conv, (byte) 21));
    }
  }

  /** Returns the first operation of the conversation when it has not been sent yet, else null. */
  public final PendingOperation peekReady(MemberConversation conv) {
    PendingOperation self;

    synchronized (this) {
      ConversationQueue q = (ConversationQueue) entriesByKey.get(conv.rowId);
      if (q == null || (self = q.peek()) == null) {
        return null;
      }
    }

    // -1 means not sent yet. An operation already sent is not handed out again.
    if (self.sentTime != -1L) {
      return null;
    }
    return self;
  }

  /** Find the operation of the conversation queue whose sentTime equals the given value. */
  public final PendingOperation findEntry(TableRowId conv, long sequenceNumber) {
    synchronized (this) {
      ConversationQueue q = (ConversationQueue) entriesByKey.get(conv);
      if (q != null) {
        TreeSet ops = q.operations;
        if (ops != null) {
          for (Iterator it = ops.iterator(); it.hasNext(); ) {
            PendingOperation entry = (PendingOperation) it.next();
            // The match is on sentTime, not on the operation's sequenceNumber field.
            if (entry.sentTime == sequenceNumber) {
              return entry;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Move the conversation's queue to the active entries and return its operations.
   * An empty queue is dropped and null is returned.
   */
  public final OperationResult takeResult(MemberConversation conv) {
    synchronized (this) {
      ConversationQueue q = (ConversationQueue) entriesByKey.get(conv.rowId);
      if (q != null) {
        readyQueue.remove(q);

        if (q.isEmpty()) {
          entriesByKey.remove(conv.rowId);
          activeEntries.remove(q);
          return null;
        } else {
          if (!activeEntries.contains(q)) {
            // An active queue has no waiting deadline. It stays active until release or removal.
            q.deadline = 0L;
            activeEntries.add(q);
          }
          return q.toResult();
        }
      } else {
        return null;
      }
    }
  }

  /**
   * Look up the conversation of each ready queue that has none. Queues whose conversation no
   * longer exists are dropped and their operations deleted.
   */
  public final void resolveDeferred() {
    ArrayList removedEntries = null;

    synchronized (this) {
      // Only queues without a conversation are collected. The repository lookups then happen
      // outside the lock.
      for (Iterator it = this.readyQueue.iterator(); it.hasNext(); ) {
        ConversationQueue q = (ConversationQueue) it.next();
        if (q.conversation != null) {
          continue;
        }
        if (removedEntries == null) {
          removedEntries = new ArrayList();
        }
        removedEntries.add(q);
      }
    }

    if (removedEntries == null) {
      return;
    }

    for (Iterator it = removedEntries.iterator(); it.hasNext(); ) {
      ConversationQueue q = (ConversationQueue) it.next();

      ConversationServiceImpl svc = this.service;
      TableRowId queueId = q.conversationId;
      MemberConversation found = svc.repository.findObject(queueId.id);
      if (found instanceof MemberConversation) {
        MemberConversation conv = found;
        q.conversation = conv;
        // Once the conversation is found, its retry backoff starts over.
        conv.retryDelay = 0L;
        conv.retryCount = 0;
        if (conv.hasPendingOperations) {
          this.service.processConversation(conv);
        }
      } else {
        // Operations are copied under the lock and deleted from the store after it is released.
        ArrayList operations = new ArrayList();
        synchronized (this) {
          entriesByKey.remove(q.conversationId);
          readyQueue.remove(q);
          TreeSet ops = q.operations;
          // A queue without an operations set is treated as empty.
          Iterable iter = ops != null ? ops : Collections.EMPTY_LIST;
          Iterator it2 = iter.iterator();
          while (it2.hasNext()) {
            operations.add((PendingOperation) it2.next());
          }
        }
        for (Iterator it3 = operations.iterator(); it3.hasNext(); ) {
          dispatcher.deleteOperation((PendingOperation) it3.next());
        }
      }
    }
  }

  /**
   * Check the requests in progress for a timeout. The timeout is the base delay (5s, or 120s when
   * suspended), doubled when the request or its conversation still has operations, plus 5s when
   * flag 2 is set. Timed-out requests are completed; the next check is set 5s later while some
   * request is still in progress.
   */
  public final void checkStale() {
    ArrayList results = null;
    long stagnation;
    if (platform.isSuspended()) {
      stagnation = 120000L;
    } else {
      stagnation = 5000L;
    }

    synchronized (this) {
      boolean anyActive = false;
      for (Iterator it = requests.iterator(); it.hasNext(); ) {
        IqEnvelope request = (IqEnvelope) it.next();
        ConversationQueue q = (ConversationQueue) entriesByKey.get(request.conversation.rowId);
        long timeout;

        if (request.outgoingOperations != null && !request.outgoingOperations.isEmpty()) {
          timeout = 2L * stagnation;
        } else if (request.incomingOperations != null && !request.incomingOperations.isEmpty()) {
          timeout = 2L * stagnation;
        } else {
          if (q != null) {
            int opCount = q.operations != null ? q.operations.size() : 0;
            // For example, when not suspended, a request with queued operations gets 10000 ms, and
            // flag 2 raises that to 15000 ms.
            timeout = opCount != 0 ? 2L * stagnation : stagnation;
          } else {
            timeout = stagnation;
          }
        }

        if ((request.flags & 2) != 0) {
          timeout += 5000L;
        }

        // A request is still alive when exactly at its timeout. It expires only past it.
        if (System.currentTimeMillis() - request.startTime <= timeout) {
          anyActive = true;
        } else {
          if (results == null) {
            results = new ArrayList();
          }
          results.add(request);
        }
      }

      if (anyActive) {
        // While some request is alive, the next check runs 5 s later.
        nextRunTime = System.currentTimeMillis() + 5000L;
      } else {
        nextRunTime = 0L;
      }
    }

    if (results != null) {
      for (Iterator it = results.iterator(); it.hasNext(); ) {
        IqEnvelope request = (IqEnvelope) it.next();
        // Timed-out requests are completed outside the lock, with ResultCode.SUCCESS.
        service.completeRequest(request, ResultCode.SUCCESS);
      }
    }
  }

  /** Reset all internal state. */
  public final void reset() {
    synchronized (this) {
      requests.clear();
      activeEntries.clear();
      readyQueue.clear();
      entriesByKey.clear();
      pendingRequests = null;
      nextRunTime = 0L;
      scheduled = false;
    }
    // Cancels any pending timer outside the lock.
    setTimer(null);
  }

  /**
   * Remove the conversation's queue, or when entryOps is not null only the operations whose
   * sequence numbers are listed in entryOps (found numbers are removed from the list).
   */
  public final void removeOperations(MemberConversation conv, ArrayList entryOps) {
    TableRowId key = conv.rowId;
    synchronized (this) {
      ConversationQueue q = (ConversationQueue) entriesByKey.get(key);

      if (q != null) {
        boolean removed = readyQueue.remove(q);
        if (entryOps != null) {
          q.backoff.delay = 0L;
          TreeSet ops = q.operations;
          if (ops != null) {
            for (Iterator it = ops.iterator(); it.hasNext(); ) {
              PendingOperation entry = (PendingOperation) it.next();
              // Long.valueOf makes this ArrayList.remove(Object) rather than remove(int index).
              // Each number found is consumed from the caller's list.
              if (entryOps.remove(Long.valueOf(entry.sequenceNumber))) {
                // Removal goes through the iterator so the loop over the TreeSet stays valid.
                it.remove();
              }
            }
          }

          if (q.isEmpty()) {
            entriesByKey.remove(key);
            activeEntries.remove(q);
          } else if (removed) {
            readyQueue.add(q);
          }
        } else {
          entriesByKey.remove(key);
          activeEntries.remove(q);
        }
      }

      // Operations still waiting in pendingRequests are dropped only on full removal.
      if (entryOps == null && pendingRequests != null) {
        pendingRequests.remove(conv);
      }
    }
  }

  /**
   * Execute the first operation of the conversation when it has a current request, or when the
   * service is online, a slot is free and the queue deadline has passed. Otherwise schedule a new
   * pass over the readyQueue if none is pending.
   */
  public final void scheduleDrain(MemberConversation conv) {
    int maxActive = platform.isSuspended() ? 16 : 8;
    boolean startNow;
    boolean reschedule;

    synchronized (this) {
      ConversationQueue q = (ConversationQueue) entriesByKey.get(conv.rowId);
      if (q == null || q.isEmpty()) {
        return;
      }

      IqEnvelope request = conv.currentRequest;
      reschedule = true;
      // A conversation with a current request starts at once, regardless of slots or deadline.
      startNow = request != null;
      if (!startNow && conv.canConnect() && this.service.online) {
        if (this.activeEntries.size() < maxActive) {
          long deadline = q.deadline;
          // A deadline of 0 means the queue does not wait.
          startNow = deadline == 0L || deadline < System.currentTimeMillis();
        } else {
          startNow = false;
        }

        // A pass over readyQueue is scheduled 100 ms later, and only when none is pending.
        if (!startNow && !scheduled && !readyQueue.isEmpty()) {
          scheduled = true;
        } else {
          reschedule = false;
        }
      } else {
        reschedule = false;
      }
    }

    if (startNow) {
      ConversationServiceImpl svc = this.service;
      svc.executor.execute(new TaskRunnable2(svc, conv, (byte) 19));
      return;
    }

    if (reschedule) {
      executor.schedule(new OperationPruneTask(this, (byte) 2), 100L, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * When the service is online, execute the ready first operation of each active entry and start
   * the ready queues while slots are free, 50ms apart, stopping at the first queue whose deadline
   * is not reached. Then set the timer to the earliest of that deadline (or, when offline, the
   * first ready queue's deadline) and the next timeout check.
   */
  public final void rescheduleTimer() {
    boolean immediate = service.online;
    int maxActive = platform.isSuspended() ? 16 : 8;
    long now = System.currentTimeMillis();

    long nextTimeMs = Long.MAX_VALUE;
    long queueTimeMs = Long.MAX_VALUE;

    synchronized (this) {
      // Cleared first so a later caller may schedule a new pass.
      scheduled = false;

      Iterator it = readyQueue.iterator();
      int activeCount = activeEntries.size();
      int remainingSlots = 0;

      long earliestTimeout = 0L;

      if (immediate) {
        for (Iterator itActive = activeEntries.iterator(); itActive.hasNext(); ) {
          ConversationQueue q = (ConversationQueue) itActive.next();
          MemberConversation conv = q.conversation;
          PendingOperation op = q.peek();

          if (op != null && conv != null && op.isReady(conv)) {
            ConversationServiceImpl svc = this.service;
            svc.executor.execute(new DeferredTask2(svc, op, conv, (byte) 21));
          }
        }

        // remainingSlots counts the queues started in this pass, and the loop stops at maxActive.
        // Queues without a conversation or unable to connect are skipped without using a slot.
        for (; activeCount + remainingSlots < maxActive && it.hasNext(); ) {
          ConversationQueue q = (ConversationQueue) it.next();
          MemberConversation conv = q.conversation;
          if (conv == null) {
            continue;
          }

          // The loop stops at the first queue whose deadline is still ahead. Queues after it in
          // the set's order wait for the timer.
          if (now < q.deadline) {
            earliestTimeout = q.deadline;
            break;
          }

          if (!conv.canConnect()) {
            continue;
          }

          // Starts are spread 50 ms apart. For example, the third queue starts after 100 ms.
          long delay = remainingSlots * 50L;
          executor.schedule(new TaskRunnable2(this, conv, (byte) 20), delay, TimeUnit.MILLISECONDS);
          ++remainingSlots;
        }
      } else if (it.hasNext()) {
        ConversationQueue q = (ConversationQueue) it.next();
        earliestTimeout = q.deadline;
        // A deadline of 0 makes the timer fire now.
        if (earliestTimeout == 0L) {
          earliestTimeout = now;
        }
      }

      // For example, a check due in 5000 ms and a deadline in 2000 ms give a 2000 ms timer.
      long runTime = (nextRunTime > 0L) ? nextRunTime - now : Long.MAX_VALUE;
      long timerTime = (earliestTimeout != 0L) ? earliestTimeout - now : Long.MAX_VALUE;
      nextTimeMs = Math.min(runTime, timerTime);
      queueTimeMs = nextTimeMs;
    }

    // Long.MAX_VALUE means nothing is due, so the timer is only cancelled.
    if (queueTimeMs != Long.MAX_VALUE) {
      setTimer(platform.scheduleTaskAfter("Conversation scheduler",
              new OperationPruneTask(this, (byte) 3), queueTimeMs, 3));
    } else {
      setTimer(null);
    }
  }

  /**
   * Replace the scheduled timer, cancelling the previous one.
   */
  public final void setTimer(TimerHandle handle) {
    TimerHandle task;
    synchronized (this) {
      // The handle is swapped under the lock, and the old task is cancelled after the lock is
      // released. A null handle only cancels.
      task = scheduledTask;
      scheduledTask = handle;
    }
    if (task != null) {
      task.cancel();
    }
  }

  /**
   * Register a request started for a conversation and move its queue to the active entries.
   * For type 4, the operations collected in pendingRequests are moved into the queue, the request
   * start time is recorded and the first operation is returned when it has not been sent yet.
   *
   * @param request the request
   * @param type    the request type
   * @return the first operation to send, or null
   */
  public final PendingOperation registerRequest(IqEnvelope request, int type) {
    MemberConversation conv = request.conversation;
    TableRowId cid = conv.rowId;
    PendingOperation pushModification = null;
    boolean reevaluate = false;

    synchronized (this) {
      ConversationQueue entry = (ConversationQueue) entriesByKey.get(cid);
      if (entry != null) {
        if (!activeEntries.contains(entry)) {
          activeEntries.add(entry);
        }
        readyQueue.remove(entry);
        // An active queue never waits on a deadline.
        entry.deadline = 0L;
      }

      if (type == 4) {
        HashMap pending = pendingRequests;
        if (pending != null) {
          List ops = (List) pending.get(conv);
          if (ops != null) {
            pendingRequests.remove(conv);
            if (pendingRequests.isEmpty()) {
              pendingRequests = null;
            }

            if (entry == null) {
              entry = new ConversationQueue(conv);
              entriesByKey.put(cid, entry);
            }
            for (Iterator it = ops.iterator(); it.hasNext(); ) {
              entry.add((PendingOperation) it.next());
            }
          }
        }

        // checkStale measures the request's timeout from this moment.
        request.startTime = System.currentTimeMillis();

        if (entry != null && !entry.isEmpty()) {
          PendingOperation head = entry.peek();
          if (head.sentTime == -1L) {
            pushModification = head;
          }
        }
      }

      requests.add(request);

      if (type == 4 && nextRunTime == 0L) {
        // The first timeout check runs 10 s after the request starts, and only if no check is
        // already due.
        nextRunTime = System.currentTimeMillis() + 10000L;
        if (!scheduled) {
          scheduled = true;
          reevaluate = true;
        }
      }
    }

    if (reevaluate) {
      executor.schedule(new OperationPruneTask(this, (byte) 0), 500L, TimeUnit.MILLISECONDS);
    }

    if (type == 4) {
      // A request in state 4 resets the conversation's retry backoff.
      conv.retryDelay = 0L;
      conv.retryCount = 0;
    }

    return pushModification;
  }

  /**
   * A request sent to a peer changed state: the timer is set again for what waits now.
   */
  public final void updateState(PendingRequest request, int state) {
    rescheduleTimer();
  }

  /**
   * Sends a key event to the peer of a conversation, with its operations, as an object that is
   * not stored (the callers' operation, 18, updates an object). An unknown conversation sends nothing.
   */
  public final void schedule(java.util.UUID conversationId, int operation, KeyEvent2 keyEvent) {
    ConversationEvent conversation = service.store.getConversation(conversationId);
    MemberConversation member = conversation != null ? service.store.findMember(conversation) : null;
    if (member != null) {
      enqueue(member, new TransientObjectOperation(member, new TransientObject(keyEvent)));
    }
  }
}
