package bean;

/**
 * get_infor reply: the user's profile and wallet amounts.
 */
public class UserinforMode extends BaseMode {
    public String mobile;
    public String user_name;
    public String portrail_id;
    public String collect_num;
    public String avg_score;
    public Account account;

    public static class Account {
        public String total_amount;
        public String available_amount;
        public String withdraw_amount;
    }
}
