package com.telradex.cuotiben.ccsdk.util;

import com.bokecc.sskt.CCInteractSession;
import com.bokecc.sskt.bean.Node;
import com.telradex.cuotiben.ccsdk.entity.NodeWrapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/** Finds the media server lines of the live class and how fast each answers. */
public class NodeLoader {

    /** A line that has not answered within this many ms counts as timed out (NodeAdapter shows 超时). */
    private static final int TIMEOUT = 500;

    public interface NodeLoadListener {
        /** node: the line in use; nodes: every line. Called on a worker thread. */
        void onNodesLoaded(NodeWrapper node, ArrayList<NodeWrapper> nodes);

        /** Called on the thread the classroom SDK answers on. */
        void onLoadFailed(String reason);
    }

    /**
     * The lines are listed by the classroom SDK. The line in use is the one last chosen
     * ("node_host_key"), or else the first.
     */
    public static void load(final NodeLoadListener listener) {
        CCInteractSession.getInstance().getNodes(new CCInteractSession.AtlasCallBack<ArrayList<Node>>() {
            @Override
            public void onSuccess(final ArrayList<Node> lines) {
                if (lines == null || lines.isEmpty()) {
                    listener.onLoadFailed("获取线路失败");
                    return;
                }
                // Timing the lines takes the network, so it runs off the caller's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<NodeWrapper> nodes = new ArrayList<>();
                        NodeWrapper used = null;
                        String usedHost = SPUtil.getInstance().getString("node_host_key");
                        for (Node line : lines) {
                            NodeWrapper wrapper = new NodeWrapper();
                            wrapper.setNode(line);
                            wrapper.setDelay(delay(line.getHost()));
                            if (used == null && usedHost.equals(line.getHost())) {
                                used = wrapper;
                            }
                            nodes.add(wrapper);
                        }
                        if (used == null) {
                            used = nodes.get(0);
                        }
                        used.setSelect(true);
                        listener.onNodesLoaded(used, nodes);
                    }
                }).start();
            }

            @Override
            public void onFailure(String message) {
                listener.onLoadFailed(message);
            }
        });
    }

    /** The ms a connection to the host takes, or TIMEOUT when none is made in that time. */
    private static float delay(String host) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, 80), TIMEOUT);
            return (System.nanoTime() - start) / 1000000f;
        } catch (IOException e) {
            return TIMEOUT;
        }
    }
}
