package ads.topics

/**
 * Parameters of a topics request: the ads SDK name and whether the call is recorded as an observation.
 */
class GetTopicsRequest2(
    public val adsSdkName: String,
    public val shouldRecordObservation: Boolean
) {
    /**
     * No-argument form: empty SDK name, observation not recorded.
     */
    constructor() : this("", false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetTopicsRequest2) return false

        return (this.adsSdkName == other.adsSdkName &&
                this.shouldRecordObservation == other.shouldRecordObservation)
    }

    override fun hashCode(): Int {
        // Combines the name hash with 1231 for true and 1237 for false, the same values
        // java.lang.Boolean.hashCode uses.
        return 31 * this.adsSdkName.hashCode() + (if(this.shouldRecordObservation) 1231 else 1237)
    }

    override fun toString(): String {
        return "GetTopicsRequest: adsSdkName=" + adsSdkName +
                ", shouldRecordObservation=" + shouldRecordObservation
    }
}
