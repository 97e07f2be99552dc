package unnamed;

/** The keys under which a pipeline's handlers are found. */
public final class HandlerKeys {

    /** The key of the handler of the exceptions that escape a task. */
    public static final Decorator exceptionHandler = new Decorator() {
        @Override
        public String toString() {
            return "exceptionHandler";
        }
    };
}
