/*
 * Serializable record of a reflected member: its receiver, owner class, name and signature.
 * getReflection builds a new TopLevelOwner for a static facade, or a ReflectionSupport result
 * otherwise, on each call.
 */
package unnamed;

import java.io.Serializable;

public abstract class ReflectedProperty implements ReflectionTarget, Serializable {

    public final String memberName;

    public final boolean isStaticFacade;

    public final Class ownerClass;

    /**
     * Transient, so it is null after deserialization.
     */
    public transient ReflectionTarget cachedDelegate;


    public final Object receiver;

    public final String signature;

    public ReflectedProperty(Object receiver, Class ownerClass, String memberName, String signature, boolean isStaticFacade) {
        this.receiver = receiver;
        this.ownerClass = ownerClass;
        this.memberName = memberName;
        this.signature = signature;
        this.isStaticFacade = isStaticFacade;
    }

    public final ReflectionType getReflection() {
        if (isStaticFacade) {
            return  new TopLevelOwner(ownerClass);
        } else {
            return ReflectionSupport.create(ownerClass);
        }
    }

}
