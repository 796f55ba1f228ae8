/*
 * Provides a property reference that can be called as a one-argument function, with invoke
 * forwarding to the abstract get. computeReflected returns the object itself.
 */
package unnamed;

public abstract class PropertyReferenceImpl extends PropertyReferenceBase implements ValueFunction {

    @Override
    public ReflectedCallable computeReflected() {
        ReflectionSupport.factory.getClass();
        return this;
    }

    public Object getDelegate(Object obj) {
        return ((PropertyReferenceImpl) getReflected()).getDelegate(obj);
    }

    public PropertyGetter getGetter() {
        ((PropertyReferenceImpl) getReflected()).getGetter();
        return null;
    }

    @Override
    public Object invoke(Object obj) {
        return get(obj);
    }

    public BasePropertyGetter getGetter_2() {
        getGetter();
        return null;
    }

    /**
     * Subclasses read the property from the receiver, and invoke returns this value unchanged.
     */
    public abstract Object get(Object receiver);

    public PropertyReferenceImpl(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }
}
