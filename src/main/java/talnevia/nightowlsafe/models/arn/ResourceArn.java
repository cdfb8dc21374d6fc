/*
 * Holds an ARN, a short name cut from it once in the constructor, and an alias that can be
 * replaced later; toString yields the short name, not the full ARN.
 */
package talnevia.nightowlsafe.models.arn;

public final class ResourceArn {
    private final String arn;
    private final String name;
    private  String alias;

    public ResourceArn(String arn, String alias) {
        this.arn = arn;
        this.alias = alias;

        // the name is the part after the last ':'
        int idx = arn.lastIndexOf(':');
        // For "a:b:c" idx is 3, so name is "c"; with no ':' idx is -1 and the whole string is
        // kept.
        name = arn.substring(idx + 1);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean hasAlias() {
        // Null and "" both count as no alias.
        return alias != null && !alias.isEmpty();
    }

    public String getArn() {
        return arn;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return name;
    }
}
