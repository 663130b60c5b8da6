/* Server stand-in (stubs/server): the bank behind the debit-card channel of the QR account's top-up. It
 * takes no money: every debit answers "not paid" unless a test has switched it to paid. */
package stub.server;

public final class Bank {
    private volatile boolean paid;

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Debits the card; whether the money was taken. */
    boolean debit(String cardNo, long fen) {
        System.out.println("[bank] debit " + cardNo + " " + fen + " fen: " + (paid ? "paid" : "not paid"));
        return paid;
    }
}
