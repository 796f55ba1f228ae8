/*
 * Acts as the invocation handler of a proxy. Each call's proxy, method and arguments are handed,
 * together with the stored limiter, target, timeout, unit and method set, to a static
 * SimpleTimeLimiter helper, and its result is returned.
 */
package unnamed;

import com.google.common.util.concurrent.SimpleTimeLimiter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class TimeLimitingHandler implements InvocationHandler {
    public SimpleTimeLimiter limiter;
    public Object target;
    public long timeout;
    public TimeUnit timeUnit;
    public Set interruptibleMethods;

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        return SimpleTimeLimiter.a(
                this.limiter,
                this.target,
                this.timeout,
                this.timeUnit,
                this.interruptibleMethods,
                proxy,
                method,
                args);
    }
}
