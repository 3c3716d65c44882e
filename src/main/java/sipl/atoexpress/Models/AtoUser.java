/*
 * Plain holder of an employee's identity, device, password, attendance and server-date fields, all
 * kept as public strings.
 */
package sipl.atoexpress.Models;

public class AtoUser {
    public String ECode;
    public String EName;
    public String IMEINo;
    public String AndroidVersion;
    public String UserPass;
    public String UserPassword;
    public String AttendanceStatus;
    public String Result;
    public String ServerCurrentDate;
}
