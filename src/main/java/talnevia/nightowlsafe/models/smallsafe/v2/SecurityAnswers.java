/*
 * Security questions with their answers, sent under "securityQuestions". SecurityAnswersBuilder
 * allocates the slots first and then fills them by index.
 */
package talnevia.nightowlsafe.models.smallsafe.v2;

public class SecurityAnswers {

    @com.google.gson.annotations.SerializedName(value = "securityQuestions")
    private SecurityQuestion[] securityQuestions;

    public static class SecurityAnswersBuilder {
        private SecurityAnswers answers;

        public SecurityAnswersBuilder() {
            answers = new SecurityAnswers();
        }

        // must be called before setQuestion
        public SecurityAnswersBuilder initQuestions() {
            // Always allocates three slots and replaces any earlier array, dropping questions set
            // before; slots never filled stay null.
            answers.securityQuestions = new SecurityQuestion[3];
            return this;
        }

        /**
         * index must be 0 to 2, or ArrayIndexOutOfBoundsException is thrown; without initQuestions
         * first the array is null and this throws NullPointerException.
         */
        public SecurityAnswersBuilder setQuestion(int index, String question, String answer) {
            SecurityQuestion sq = new SecurityQuestion();
            sq.question = question;
            sq.answer = answer;
            answers.securityQuestions[index] = sq;
            return this;
        }

        public SecurityAnswers build() {
            return this.answers;
        }
    }
}
