import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.app.Headless;

/**
 * Test helper: brings up MicroEmulator's device (its launcher, with an in-memory record store) and
 * runs game code on a thread whose class comes from the class path, as the host's MIDlet threads
 * do, so that the game's resource lookups through the current thread find the jar's files.
 */
class Phone {

    interface Body {
        void run() throws Exception;
    }

    private static boolean booted;

    static void run(final Body body) throws Exception {
        if (!booted) {
            Headless.main(new String[] {"--rms", "memory"});
            booted = true;
        }
        final Exception[] failure = new Exception[1];
        final Error[] error = new Error[1];
        Thread thread = new Thread() {
            public void run() {
                try {
                    body.run();
                } catch (Exception e) {
                    failure[0] = e;
                } catch (Error e) {
                    error[0] = e;
                }
            }
        };
        thread.start();
        thread.join();
        if (error[0] != null)
            throw error[0];
        if (failure[0] != null)
            throw failure[0];
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner.getClass(), name).get(owner);
    }

    static Object call(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(name) && m.getParameterTypes().length == 0) {
                    m.setAccessible(true);
                    return m.invoke(owner);
                }
        throw new NoSuchMethodException(name);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
        throw new NoSuchFieldException(name);
    }
}
