package unnamed;

import java.util.UUID;

/**
 * A job of steps run against the engine: each pass issues the next step not yet asked for; an
 * answer, the engine coming back online or a restart runs the job again, until it stops.
 */
public abstract class StepJob extends EvrorenEventObserver {
    public final TwinmeContext twinmeContext;
    public final TwinmeContext context;
    public final long requestId;
    public final String name;
    /** The step bits of jobs that keep them here: a start bit when a step is asked for, a done bit when it is answered. */
    public int stepFlags;
    /** Set once the job has run; steps asked for before an interruption must be asked for again. */
    public boolean started;
    public volatile boolean stopped;
    public volatile boolean finished;
    /** Set when the job was cut off (engine offline or a retryable failure); cleared once the steps are reset. */
    public boolean offline;
    public boolean needsRestart;
    public boolean restarted;
    public boolean restart;
    public boolean retryable;
    public boolean stopping;
    /** The requests of steps that wait for an answer: request id to step. */
    public final java.util.HashMap<Long, Integer> operations = new java.util.HashMap<>();

    public StepJob(long requestId, TwinmeContext twinmeContext, String name) {
        this.requestId = requestId;
        this.twinmeContext = twinmeContext;
        this.context = twinmeContext;
        this.name = name;
    }

    /**
     * A step asks for something: its answer will carry the returned request id.
     */
    public final synchronized long startOperation(int operation) {
        long id = twinmeContext.newRequestId();
        operations.put(id, operation);
        return id;
    }

    /**
     * The step an answer belongs to, or 0 when the id is not one of this job's.
     */
    public final synchronized int finishOperation(long requestId) {
        Integer operation = operations.remove(requestId);
        return operation == null ? 0 : operation;
    }

    /**
     * A pairing changed; jobs that wait for one hear of it.
     */
    public void onPairingUpdated(long requestId, UUID pairId) {
        if (finishOperation(requestId) > 0) {
            onOperation();
        }
    }

    /**
     * Starts to listen to the engine and runs the first pass when connected.
     */
    public void start() {
        twinmeContext.addObserver(this);
        if (twinmeContext.isConnected()) {
            onReady();
        }
    }

    @Override
    public void onReady() {
        onEvrorenOnline();
    }

    @Override
    public void onDisconnected() {
        setInterrupted(true);
    }

    public final void setInterrupted(boolean interrupted) {
        offline = interrupted;
        needsRestart = interrupted;
        restarted = interrupted;
        restart = interrupted;
        retryable = interrupted;
        stopping = interrupted;
    }

    /**
     * The engine is back: the steps cut off are reset, then the job runs.
     */
    public void onEvrorenOnline() {
        onOnline();
    }

    public void onOnline() {
        onRestore();
    }

    public void onRestore() {
        clearStaleFlags();
    }

    public void clearStaleFlags() {
        resetStepFlags();
    }

    public void resetStepFlags() {
        setInterrupted(false);
        started = true;
        onOperation();
    }

    /**
     * One pass: issues the next step. Jobs override the name they were written with.
     */
    public void onOperation() {
        runSteps();
    }

    public void runSteps() {
        runPhases();
    }

    public void runPhases() {
        advance();
    }

    public void advance() {
        execute();
    }

    /**
     * A job with no steps of its own has nothing left to do.
     */
    public void execute() {
        markFinished();
    }

    /**
     * A step failed: offline cuts the job off until the engine is back, other errors are reported
     * under the job's request and stop it.
     */
    public void onError(int operationId, ErrorCode errorCode, String errorParameter) {
        onOperationError(operationId, errorCode, errorParameter);
    }

    public void onOperationError(int operationId, ErrorCode errorCode, String errorParameter) {
        onFailure(operationId, errorCode, errorParameter);
    }

    public void onFailure(int operationId, ErrorCode errorCode, String errorParameter) {
        handleError(operationId, errorCode, errorParameter);
    }

    public void handleError(int operationId, ErrorCode errorCode, String errorParameter) {
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            setInterrupted(true);
            return;
        }
        twinmeContext.fireOnError(requestId, errorCode, errorParameter);
        stop();
    }

    /**
     * Ends the job: it no longer listens to the engine.
     */
    public void stop() {
        finish();
    }

    public void finish() {
        markFinished();
    }

    public void markFinished() {
        stopped = true;
        finished = true;
        twinmeContext.removeObserver(this);
    }
}
