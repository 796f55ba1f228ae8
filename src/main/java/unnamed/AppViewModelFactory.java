/*
 * Creates view models by reflection. Classes assignable to j3 get an Application passed to their
 * constructor, and every other class goes to the superclass's create. The Application comes from
 * the constructor if one was given, otherwise from the creation extras under key h3.n. A j3 class
 * with neither is rejected. Reflection failures are rethrown through ErrorThrower.throwWrapped
 * with the class named in the message.
 */
package unnamed;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;

public final class AppViewModelFactory
        extends ObjectPoolType {
    public static AppViewModelFactory instance;
    public final Application application;

    public AppViewModelFactory(Application appContext) {
        super(18);
        this.application = appContext;
    }

    @Override
    public final cw0 create(Class cls) {
        Application application = this.application;
        if (application != null) {
            return createViewModel(cls, application);
        }

        // A factory built with a null application always fails on this one-argument create. Only
        // the extras overload can still find an application.
        throw new UnsupportedOperationException("AndroidViewModelFactory constructed with empty constructor works only with create(modelClass: Class<T>, extras: CreationExtras).");
    }

    @Override
    public final cw0 create(Class cls, ec0 extras) {
        // A factory that already holds an application ignores the extras completely.
        if (this.application != null) {
            return this.create(cls);
        }

        h3 key = h3.n;
        Application application = (Application) extras.a.get(key);
        if (application != null) {
            return createViewModel(cls, application);
        }

        // A j3 class can't be built without an application because it needs the Application
        // constructor. Any other class falls back to the superclass here.
        if (j3.class.isAssignableFrom(cls)) {
            ErrorThrower.throwIllegalArgument("CreationExtras must have an application by `APPLICATION_KEY`");
            return null;
        }


        return super.create(cls);
    }

    public final cw0 createViewModel(Class cls, Application application) {
        if (j3.class.isAssignableFrom(cls)) {
            try {
                // getConstructor finds only a public constructor taking exactly one Application.
                // If there is none, NoSuchMethodException is wrapped and thrown.
                cw0 model = (cw0) cls.getConstructor(Application.class).newInstance(application);

                model.getClass();
                return model;
            } catch (NoSuchMethodException e) {
                ErrorThrower.throwWrapped("Cannot create an instance of ", cls, e);
                return null;
            } catch (IllegalAccessException e) {
                ErrorThrower.throwWrapped("Cannot create an instance of ", cls, e);
                return null;
            } catch (InstantiationException e) {
                ErrorThrower.throwWrapped("Cannot create an instance of ", cls, e);
                return null;
            } catch (InvocationTargetException e) {
                ErrorThrower.throwWrapped("Cannot create an instance of ", cls, e);
                return null;
            }
        }

        return super.create(cls);
    }
}
