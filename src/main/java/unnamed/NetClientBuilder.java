/*
 * Builds a NetClient from the first supplied client, or a DefaultNetClient when none is given, and
 * wraps it with NetworkCheckProxy for the builder's context.
 */
package unnamed;

import android.content.Context;

public class NetClientBuilder<T extends NetClient> {
    private Context context;
    private NetClient client;
    private NetClient defaultClient;

    private NetClientBuilder(Context context) {
        this.context = context;
    }
    public static <T extends NetClient> NetClient create(Context context, T... client) {
        NetClientBuilder<T> builder = new NetClientBuilder<T>(context);
        builder.client = builder.build(client);
        return builder.client;
    }
    public static NetClient build(Context context) {
        return create(context);
    }
    public NetClient build(T... client) {
        // Only client[0] is used and further clients are ignored. build(Context) arrives here with
        // an empty array, so it always gets the default client.
        if(client==null||client.length==0) {
            defaultClient = DefaultNetClient.create(context);
        }else{
            defaultClient = client[0];
        }
        this.client = NetworkCheckProxy.create(defaultClient, context);
        return this.client;
    }
}
