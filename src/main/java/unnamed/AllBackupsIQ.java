/*
 * Holds the list of backups that answers a request IQ, and prints it as the header
 * OnGetAllBackupsIQ followed by the inherited fields and the backups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class AllBackupsIQ extends BinaryPacketIQ{
    public final ArrayList backups;
    /**
     * The serializer and request IQ go to the superclass; the list is kept as the same reference,
     * not copied.
     */
    public AllBackupsIQ(TypedRecordSerializer serializer, BinaryPacketIQ requestIQ,ArrayList arrayList){
        super(serializer,requestIQ);
        backups=arrayList;
    }
    @Override
    public final void appendFields(StringBuilder sb){
        super.appendFields(sb);
        sb.append("backups=[");
        sb.append(Arrays.toString(backups.toArray()));
        sb.append("]");
    }
    @Override
    public final String toString(){
        StringBuilder s=new StringBuilder();
        s.append("OnGetAllBackupsIQ\n");
        appendFields(s);
        return s.toString();
    }
}
