/*
 * A property whose value is the simple class name of its receiver, registered under a fixed member
 * name and signature. Equality, hashing and text all go through the reflected form from
 * getReflected, which falls back to this object itself.
 */
package unnamed;

public final class ClassSimpleNameProperty extends ReflectedProperty implements Producer, PropertyReflection {
    public final boolean reflectionDisabled;

    public ClassSimpleNameProperty(PropertyOwner propertyOwner) {
        super(propertyOwner, BufferUtils.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", true);
        this.reflectionDisabled = false;
    }

    @Override
    public final Object get() {
        // Reads the receiver's runtime class on each call, so the name follows the receiver's
        // actual subclass rather than a declared type.
        return this.receiver.getClass().getSimpleName();
    }

    public final PropertyReflection getReflected() {
        if (this.reflectionDisabled) {
            return this;
        } else {
            // Fills the inherited cache with this object on first use and returns whatever the
            // cache holds afterwards.
            PropertyReflection delegate = this.cachedDelegate;
            if (delegate == null) {
                this.cachedDelegate = this;
                delegate = this.cachedDelegate;
            }

            return delegate;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            boolean result;
            if (other instanceof ClassSimpleNameProperty) {
                ReflectedProperty property = (ClassSimpleNameProperty) other;
                // Two such properties are equal only when reflection, member name, signature and
                // receiver all match.
                if (this.getReflection().equals(property.getReflection()) && this.memberName.equals(property.memberName) && this.signature.equals(property.signature) &&
                        DrawableCompat.equal(this.receiver, property.receiver)) {
                    result = true;
                    return result;
                }
            } else if (other instanceof PropertyReflection) {
                // Any other reflection type decides equality against this property's reflected
                // form.
                return other.equals(this.getReflected());
            }

            result = false;
            return result;
        }
    }

    @Override
    public final int hashCode() {
        // Leaves the receiver out, so properties that differ only in receiver share a hash.
        return this.signature.hashCode() + StringUtils.combineHash(this.getReflection().hashCode() * 31, 31, this.memberName);
    }

    @Override
    public final String toString() {
        PropertyReflection reflected = this.getReflected();
        // When the reflected form is another object, its text is used; otherwise the text is a
        // fixed description naming the member.
        return reflected != this ? reflected.toString() : DrawableUtils.appendToString(new StringBuilder("property "), this.memberName, " (Kotlin reflection is not available)");
    }

}
