/*
 * A ThreadFactory that wraps the default factory and names threads "PlayBillingLibrary-1",
 * "PlayBillingLibrary-2" and so on. The counter is an AtomicInteger, so threads created
 * concurrently still get distinct numbers.
 */
package d.a.a.a;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class c0 implements ThreadFactory {

    public final ThreadFactory a;
    public final AtomicInteger b;

    public c0(d_2 client) {
        this.a = Executors.defaultThreadFactory();
        this.b = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread defaultThread = this.a.newThread(runnable);
        int threadNumber = this.b.getAndIncrement();
        StringBuilder stringBuilder = new StringBuilder(30);
        stringBuilder.append("PlayBillingLibrary-").append(threadNumber);
        String threadName = stringBuilder.toString();
        defaultThread.setName(threadName);

        return defaultThread;
    }
}
