package unnamed;

/**
 * Property reference that can be used as a one-argument function. computeReflected returns this
 * object itself.
 */
public abstract class PropertyReferenceImpl extends PropertyReferenceBase implements ValueFunction {

    @Override
    public ReflectedCallable computeReflected() {
        ReflectionSupport.factory.getClass();
        return this;
    }

    public Object getDelegate(Object receiver) {
        return ((PropertyReferenceImpl) getReflected()).getDelegate(receiver);
    }

    public PropertyGetter getGetter() {
        ((PropertyReferenceImpl) getReflected()).getGetter();
        return null;
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    public BasePropertyGetter getGetter_2() {
        getGetter();
        return null;
    }

    public abstract Object get(Object receiver);

    public PropertyReferenceImpl(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
