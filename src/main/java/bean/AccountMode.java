/*
 * Carries the wallet amounts of the account reply as strings named exactly as the reply's fields,
 * on top of BaseMode's status code and message. The getters only read them.
 */
package bean;

/**
 * accountall reply: the wallet amounts.
 */
public class AccountMode extends BaseMode {
    /**
     * The amounts stay as text, so any arithmetic on them needs parsing first.
     */
    public String total_amount;
    public String available_amount;
    public String withdraw_amount;
    public String deposit_amount;
    public String be_income_freight;
    public String blocked_amount;
    public String income;

    public String getTotal_amount() {
        return total_amount;
    }

    public String getAvailable_amount() {
        return available_amount;
    }

    public String getWithdraw_amount() {
        return withdraw_amount;
    }

    public String getDeposit_amount() {
        return deposit_amount;
    }

    public String getBe_income_freight() {
        return be_income_freight;
    }

    public String getBlocked_amount() {
        return blocked_amount;
    }

    public String getIncome() {
        return income;
    }
}
