/*
 * Immutable record of the nine fields of one task. TaskListAdapter shows six of them: act, name,
 * due date, risk, owner and completion.
 */
package db;

/**
 * One compliance task of a unit, as the task list shows it.
 */
public class ComplianceTask {

    public final String actName;
    public final String unitName;
    public final String companyType;
    public final String dueDate;
    /**
     * This is kept as a string. The adapter appends "% completed" without parsing it.
     */
    public final String percentageCompleted;
    public final String risk;
    public final String name;
    public final String city;
    public final String owner;

    public ComplianceTask(String actName, String unitName, String companyType,
                          String dueDate, String percentageCompleted, String risk,
                          String name, String city, String owner) {
        this.actName = actName;
        this.unitName = unitName;
        this.companyType = companyType;
        this.dueDate = dueDate;
        this.percentageCompleted = percentageCompleted;
        this.risk = risk;
        this.name = name;
        this.city = city;
        this.owner = owner;
    }
}
