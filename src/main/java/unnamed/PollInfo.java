/*
 * Serializable value object whose three final fields are set once in the constructor and printed
 * by toString.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Poll description: the question, its choices and whether several answers are allowed.
 */
public final class PollInfo implements Serializable {

    /**
     * The caller's list is stored by reference, not copied, and it is a raw ArrayList. Serializing
     * a PollInfo requires every element of the list to be Serializable.
     */
    @NonNull
    public final ArrayList choices;

    public final boolean multipleAnswersAllowed;

    @NonNull
    public final String question;

    //
    // Constructors
    //

    public PollInfo(boolean multipleAnswersAllowed, @NonNull String question, @NonNull ArrayList choices) {

        this.multipleAnswersAllowed = multipleAnswersAllowed;
        this.question = question;
        this.choices = choices;
    }

    //
    // Override Object methods
    //

    @NonNull
    @Override
    public String toString() {

        return "PollInfo{" + "multipleAnswersAllowed=" + this.multipleAnswersAllowed + ", question='" + this.question + '\'' + ", choices=" + this.choices + '}';
    }
}
