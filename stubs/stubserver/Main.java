// Stand-in back end, start command: java stubserver.Main [port [imPort]] starts the stand-in API
// server (default port 8686; the app's setting cc.server / CC_SERVER points at
// http://127.0.0.1:<port>) and the IM server (default: a free port; msg_server names it) on 127.0.0.1.
// The seed data file is stubs/seed.json (System property stub.seed).
package stubserver;

public class Main {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        State state = new State();
        int bound = new ApiServer(state).start(port);
        System.out.println("stand-in API server on http://127.0.0.1:" + bound);
        int imPort = new ImServer(state).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("stand-in IM server on 127.0.0.1:" + imPort);
    }
}
