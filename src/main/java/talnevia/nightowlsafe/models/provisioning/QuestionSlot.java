package talnevia.nightowlsafe.models.provisioning;

/**
 * The field a list selector dialog fills. getIndex is what the selector hands back and fromIndex
 * turns it into the slot again; getNumber and labelFor are the 1-based number shown to the user.
 */
public enum QuestionSlot {

    ONE, TWO, THREE;

    public static int getNumber(QuestionSlot slot) {
        return slot.ordinal() + 1;
    }

    public static String labelFor(QuestionSlot slot) {
        return String.valueOf(getNumber(slot));
    }

    public static Integer getIndex(QuestionSlot slot) {
        return slot.ordinal();
    }

    public static QuestionSlot fromIndex(Integer index) {
        return values()[index];
    }
}
