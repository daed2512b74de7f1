// Stand-in for the NetEase NOS upload result under the name the app calls (d.d.a.a.a.b.b_2):
// a() is the server's reply text, or the error when there was no reply.
package d.d.a.a.a.b;

public class b_2 {
    private final String response;

    public b_2(String response) {
        this.response = response;
    }

    public String a() {
        return response;
    }
}
