/*
 * Public-field holder for one feedback entry: who gave it, for which table and POS type, the
 * free-text suggestion and audit fields.
 */
package in.prirono.hotelblutooth.api;

public class Feedback {

	public String Id;
    public String POSTypeRefid;
     public String tableno;
     
     public String Name;
     public String Mobile;
     public String Email;
     public String Birthday;
     public String Suggestion;

     /**
      * The rating scores are boxed, so each one may be null as well as a number.
      */
     public Float Food;
     public Float Beverge;
     public Float Ambience;
     public Float Promptness;
     public Float Courtesy;

     public String Created_By;
     public java.sql.Timestamp Created_Date;
     public String Modified_By;
     public java.sql.Timestamp Modified_Date;
     
}
