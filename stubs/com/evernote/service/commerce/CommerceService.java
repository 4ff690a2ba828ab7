// Stands in for the commerce service (a server that can't be had) and its client. Each service URL
// (the account's bootstrap service URL setting) names one in-process store that keeps the carts,
// addresses, payment methods and orders a run makes; replies are written in the thrift wire form
// and read back into the commerce structs, as a real client would receive them.
package com.evernote.service.commerce;

import com.evernote.android.market.MarketConnection;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CartItem;
import com.evernote.commerce.CheckoutCost;
import com.evernote.commerce.CheckoutResult;
import com.evernote.commerce.CommerceServiceDetail;
import com.evernote.commerce.MarketException;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.ShippingCountryListFilter;
import com.evernote.commerce.ShippingServiceLevelDetail;
import com.evernote.commerce.UserAddress;
import com.evernote.thrift.TServiceClient;
import com.evernote.thrift.header.TypedSize;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.transport.TTransport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Prices come from the two constants, not from what the items are, and tax is always 0: a cart of
 * 3 units with a shipping level whose value is 2 costs 3000 + 1000 = 4000 cents, shown as $40.00.
 */
public class CommerceService implements TServiceClient {
    /** Price of one unit of any item, in cents; shipping per level is SHIPPING_CENTS * level. */
    public static final int UNIT_CENTS = 1000, SHIPPING_CENTS = 500;
    private static final Map<String, Store> STORES = new HashMap<>();

    static final class Store {
        final Map<String, Cart> carts = new HashMap<>();
        final List<UserAddress> addresses = new ArrayList<>();
        final List<PaymentMethod> payments = new ArrayList<>();
        final List<String> orders = new ArrayList<>();
        long version;
        int nextId = 1;
        KeyPair key;
    }

    private final Store store;
    private final MarketConnection connection = new MarketConnection(request -> new byte[0]);

    public CommerceService(String serviceUrl) {
        synchronized (STORES) {
            store = STORES.computeIfAbsent(String.valueOf(serviceUrl), u -> new Store());
        }
    }

    /** Forgets everything every store holds. */
    public static void resetAll() {
        synchronized (STORES) { STORES.clear(); }
    }

    @Override public TProtocol a() { return new TProtocol(connection); }
    public void close() { connection.close(); }

    /** Writes thrift fields, then reads them into a struct through its own read method. */
    static final class Reply {
        interface Reader { void read(TProtocol p); }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final TProtocol out = new TProtocol(new Buffer(bytes, null));

        static final class Buffer extends TTransport {
            final ByteArrayOutputStream out;
            final ByteArrayInputStream in;
            Buffer(ByteArrayOutputStream out, byte[] in) {
                this.out = out;
                this.in = in == null ? null : new ByteArrayInputStream(in);
            }
            @Override public int read(byte[] b, int off, int len) { return in.read(b, off, len); }
            @Override public void write(byte[] b, int off, int len) { out.write(b, off, len); }
        }

        Reply field(int type, int id, Consumer<TProtocol> value) {
            out.writeFieldBegin(new TField("", (byte) type, (short) id));
            value.accept(out);
            return this;
        }
        Reply i32(int id, int v) { return field(8, id, p -> p.writeI32(v)); }
        Reply str(int id, String v) { return v == null ? this : field(11, id, p -> p.writeString(v)); }

        /** Copies the fields a struct writes (without its stop byte), so fields added after it win. */
        Reply from(Consumer<TProtocol> writer) {
            Reply r = new Reply();
            writer.accept(r.out);
            bytes.write(r.bytes.toByteArray(), 0, r.bytes.size() - 1);
            return this;
        }

        Reply struct(int id, Reply inner) {
            inner.out.writeFieldStop();
            return field(12, id, p -> {}).raw(inner.bytes.toByteArray());
        }

        private Reply raw(byte[] b) { bytes.write(b, 0, b.length); return this; }

        <T> T into(T struct, Reader reader) {
            out.writeFieldStop();
            reader.read(new TProtocol(new Buffer(null, bytes.toByteArray())));
            return struct;
        }
    }

    private void check(String token) {
        if (token == null || !connection.isOpen()) throw fail(UNKNOWN, "not authenticated or closed");
    }

    /** MarketErrorCode wire values. */
    private static final int UNKNOWN = 1, INVALID_CART_CONTENT = 10, INVALID_ADDRESS = 14, INVALID_PAYMENT_METHOD = 15;

    /** Fails the call with the service's MarketException, thrown unchecked as the thrift client does. */
    private static RuntimeException fail(int code, String message) {
        MarketException e = new MarketException();
        new Reply().i32(1, code).str(2, message).into(e, e::read);
        return CommerceService.<RuntimeException>sneaky(e);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }

    private static String money(int cents) { return String.format("$%d.%02d", cents / 100, cents % 100); }

    public Cart getCart(String token) { return getCartForLocale(token, null, null); }
    public Cart fetchCart(String token) { return getCart(token); }

    public Cart getCartForLocale(String token, String country, String language) {
        check(token);
        synchronized (store) {
            Cart cart = store.carts.get(token);
            if (cart == null || country != null && !country.equals(cart.getRequestCountry())) {
                cart = new Cart();
                store.carts.put(token, cart);
            }
            store.carts.put(token, versioned(cart, country, language));
            return store.carts.get(token);
        }
    }

    /** Stores the cart under a new version; items with a quantity below 1 are dropped. */
    public Cart sendCart(String token, Cart cart) {
        check(token);
        synchronized (store) {
            Cart kept = new Cart(cart);
            if (kept.getItems() != null) kept.getItems().removeIf(i -> i.getQuantity() < 1);
            store.carts.put(token, versioned(kept, null, null));
            return store.carts.get(token);
        }
    }

    private Cart versioned(Cart cart, String country, String language) {
        long v = ++store.version;
        Cart wire = new Cart();
        return new Reply().from(cart::write).field(10, 1, p -> p.writeI64(v)).str(3, country).str(4, language).into(wire, wire::read);
    }

    private static int cents(Cart cart) {
        int n = 0;
        if (cart.getItems() != null) for (CartItem i : cart.getItems()) n += i.getQuantity();
        return n * UNIT_CENTS;
    }

    private Cart cart(String token, long cartVersionId) {
        Cart cart = store.carts.get(token);
        if (cart == null || cart.getCartVersionId() != cartVersionId) throw fail(INVALID_CART_CONTENT, "stale cart version " + cartVersionId);
        return cart;
    }

    public CheckoutCost estimateCheckoutCost(String token, long cartVersionId) {
        check(token);
        synchronized (store) {
            Cart cart = cart(token, cartVersionId);
            int base = cents(cart);
            int ship = cart.hasShippingServiceLevel() ? SHIPPING_CENTS * cart.getShippingServiceLevel().getValue() : 0;
            CheckoutCost cost = new CheckoutCost();
            return new Reply().str(1, "USD").i32(2, base).i32(3, ship).i32(4, 0).i32(6, base + ship)
                    .str(7, money(base)).str(8, money(ship)).str(9, money(0)).str(11, money(base + ship)).into(cost, cost::read);
        }
    }

    /** Places the order for the cart version: it needs items, a shipping address and a payment method. */
    public CheckoutResult getOrder(String token, long cartVersionId) {
        check(token);
        synchronized (store) {
            Cart cart = cart(token, cartVersionId);
            if (cart.getItems() == null || cart.getItems().isEmpty()) throw fail(INVALID_CART_CONTENT, "empty cart");
            if (!cart.isShippingAddrIdSet()) throw fail(INVALID_ADDRESS, "no shipping address");
            if (!cart.isUserPaymentMethodIdSet()) throw fail(INVALID_PAYMENT_METHOD, "no payment method");
            String orderId = "ORD-" + (store.orders.size() + 1);
            store.orders.add(orderId);
            store.carts.remove(token);
            CheckoutResult result = new CheckoutResult();
            Reply order = new Reply().str(1, orderId).field(10, 2, p -> p.writeI64(System.currentTimeMillis()))
                    .i32(3, 1).i32(4, 2).i32(20, cents(cart)).str(25, money(cents(cart)));
            return new Reply().struct(1, order).into(result, result::read);
        }
    }

    public void startEstimatingShippingCosts(Cart cart, UserAddress address) {}

    public List<ShippingServiceLevelDetail> getShippingMethods(String token, long cartVersionId) {
        check(token);
        List<ShippingServiceLevelDetail> levels = new ArrayList<>();
        for (int level = 1; level <= 3; level++) {
            ShippingServiceLevelDetail d = new ShippingServiceLevelDetail();
            levels.add(new Reply().i32(1, level).i32(2, level).i32(3, level * 2).str(4, "USD").i32(5, SHIPPING_CENTS * level).into(d, d::read));
        }
        return levels;
    }

    public List<CommerceServiceDetail> getCommerceServiceDetails(String token, long cartVersionId) {
        check(token);
        CommerceServiceDetail d = new CommerceServiceDetail();
        List<CommerceServiceDetail> list = new ArrayList<>();
        list.add(new Reply().i32(1, 1).i32(2, 1).into(d, d::read));
        return list;
    }

    /** Ships to every country. */
    public ShippingCountryListFilter getShippingCountryListFilter(String token, long cartVersionId) {
        check(token);
        ShippingCountryListFilter f = new ShippingCountryListFilter();
        return new Reply().i32(1, 2).field(15, 2, p -> p.writeListBegin(new TypedSize((byte) 11, 0))).into(f, f::read);
    }

    public List<UserAddress> getAddresses(String token) {
        check(token);
        synchronized (store) { return new ArrayList<>(store.addresses); }
    }

    public UserAddress addAddress(String token, UserAddress address) {
        check(token);
        synchronized (store) {
            UserAddress kept = new UserAddress();
            new Reply().from(address::write).i32(1, store.nextId++).into(kept, kept::read);
            store.addresses.add(kept);
            return kept;
        }
    }

    public void removeAddress(String token, int addressId) {
        check(token);
        synchronized (store) { store.addresses.removeIf(a -> a.getUserId() == addressId); }
    }

    /** Suggests the address as typed, in the given country. */
    public UserAddress getAddressSuggestion(String token, String address, String country, String language) {
        check(token);
        UserAddress a = new UserAddress();
        return new Reply().str(3, address).str(8, country).into(a, a::read);
    }

    public String getEncryptionKey(String token) {
        check(token);
        synchronized (store) {
            try {
                if (store.key == null) {
                    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                    g.initialize(2048);
                    store.key = g.generateKeyPair();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return java.util.Base64.getEncoder().encodeToString(store.key.getPublic().getEncoded());
        }
    }

    /** Keeps the payment method under a new id (a card unless it names another service type). */
    public PaymentMethod addPaymentMethod(String token, PaymentMethod method) {
        check(token);
        synchronized (store) {
            PaymentMethod kept = new PaymentMethod();
            int id = store.nextId++;
            new Reply().i32(2, 1).from(method::write).i32(1, id).str(4, "Card " + id).into(kept, kept::read);
            store.payments.add(kept);
            return kept;
        }
    }

    public void removePaymentMethod(String token, int paymentMethodId) {
        check(token);
        synchronized (store) { store.payments.removeIf(p -> p.getId() == paymentMethodId); }
    }

    public List<PaymentMethod> getPaymentMethods(String token) {
        check(token);
        synchronized (store) { return new ArrayList<>(store.payments); }
    }
}
