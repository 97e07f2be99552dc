package unnamed;

/**
 * Shows a lambda as the function type it implements, without the package of the function types.
 */
public final class LambdaRenderer {

    private LambdaRenderer() {
    }

    public static String render(Object lambda) {
        String type = lambda.getClass().getGenericInterfaces()[0].toString();
        return type.startsWith("kotlin.jvm.functions.") ? type.substring("kotlin.jvm.functions.".length()) : type;
    }
}
