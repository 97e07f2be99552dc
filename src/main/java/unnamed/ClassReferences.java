package unnamed;

/** Conversions between Kotlin class references and Java classes. */
public final class ClassReferences {

    private ClassReferences() {
    }

    public static Class toJavaClass(ClassReference reference) {
        return reference.jClass;
    }
}
