/*
 * Shuts down executors and blocks until they terminate, and also builds an all-zero MediaCodec
 * crypto pattern. The five shutdown methods run one sequence. They skip the ForkJoin common pool
 * on Android versions after M, call shutdown, and wait in one-day rounds until the executor
 * terminates. On the first interrupt they escalate to shutdownNow, and at the end they restore the
 * thread's interrupt flag. The Rx and Ux variants shut down through a wrapper but wait on the
 * wrapper's delegate.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtils {
    public static MediaCodec.CryptoInfo.Pattern emptyCryptoPattern() {
        // Zero blocks to encrypt and zero blocks to skip.
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public static void shutdownAndAwait(ExecutorService executor) {
        // The common pool ignores shutdown and never terminates, so waiting on it would block
        // forever. On M and earlier the first test is already true, and ForkJoinPool.commonPool()
        // is never called.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || executor != ForkJoinPool.commonPool()) {
            // An executor that has already terminated returns at once, without calling shutdown.
            boolean terminated = executor.isTerminated();
            if (!terminated) {
                executor.shutdown();
                boolean interrupted = false;

                while (!terminated) {
                    try {
                        // When the one-day timeout returns false, another round starts, so the
                        // loop ends only on termination.
                        terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException exception) {
                        // Only the first interrupt calls shutdownNow, which interrupts running
                        // tasks. Later interrupts are absorbed and the wait goes on.
                        if (!interrupted) {
                            executor.shutdownNow();
                            interrupted = true;
                        }
                    }
                }

                if (interrupted) {
                    // Catching InterruptedException cleared the flag, so it is set again for the
                    // caller once the executor has stopped.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static void shutdownAndAwaitRx(ExecutorServiceWrapper wrapper) {
        // Shutdown goes through the wrapper, but termination is checked and awaited on its
        // delegate directly.
        ExecutorService service = wrapper.delegate;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || service != ForkJoinPool.commonPool()) {
            boolean terminated = service.isTerminated();
            if (!terminated) {
                wrapper.shutdown();
                boolean interrupted = false;

                while (!terminated) {
                    try {
                        terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException exception) {
                        if (!interrupted) {
                            wrapper.shutdownNow();
                            interrupted = true;
                        }
                    }
                }

                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static void shutdownAndAwaitUx(ScheduledExecutorWrapper wrapper) {
        // Same split as the Rx variant: the wrapper is shut down and the delegate is polled.
        ExecutorService service = wrapper.delegate;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || service != ForkJoinPool.commonPool()) {
            boolean terminated = service.isTerminated();
            if (!terminated) {
                wrapper.shutdown();
                boolean interrupted = false;

                while (!terminated) {
                    try {
                        terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException exception) {
                        if (!interrupted) {
                            wrapper.shutdownNow();
                            interrupted = true;
                        }
                    }
                }

                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static void shutdownService(ExecutorService service) {
        // Same body as shutdownAndAwait; awaitServiceShutdown below repeats it again.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || service != ForkJoinPool.commonPool()) {
            boolean terminated = service.isTerminated();
            if (!terminated) {
                service.shutdown();
                boolean interrupted = false;

                while (!terminated) {
                    try {
                        terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException exception) {
                        if (!interrupted) {
                            service.shutdownNow();
                            interrupted = true;
                        }
                    }
                }

                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static void awaitServiceShutdown(ExecutorService service) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || service != ForkJoinPool.commonPool()) {
            boolean terminated = service.isTerminated();
            if (!terminated) {
                service.shutdown();
                boolean interrupted = false;

                while (!terminated) {
                    try {
                        terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException exception) {
                        if (!interrupted) {
                            service.shutdownNow();
                            interrupted = true;
                        }
                    }
                }

                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
