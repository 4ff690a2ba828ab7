/*
 * Keeps a shared cart state and runs each commerce request as a task on a private executor with
 * one worker, so requests are handled one at a time in submission order. Blocking methods submit a
 * task and wait on its Future; the asynchronous ones hand a CartCallback to the task instead.
 * updateCart, also reached through notifyCartUpdated, stores a cart with a timestamp that
 * getCurrentCart and getCachedCart treat as fresh for 60000 ms, and notifies CartListener objects.
 * The class also indexes the market catalog by SKU and reconciles a cart's payment method and
 * shipping address with the user's saved ones.
 */
package com.evernote.market.cart;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.market.offers.MarketHelper;
import com.evernote.market.shopwindow.ShopWindowManager;
import com.evernote.carousel.CatalogItem;
import com.evernote.carousel.CatalogItemVariant;
import com.evernote.carousel.MarketView;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CartItem;
import com.evernote.commerce.CheckoutCost;
import com.evernote.commerce.CheckoutResult;
import com.evernote.commerce.CommerceServiceDetail;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.ServiceType;
import com.evernote.commerce.ShippingMethod;
import com.evernote.commerce.UserAddress;

import org.a.a.m;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Instances of this class provide ways to permit adding and removing of items
 * from the cart. Responsible for sending and retrieving cart from the
 * commerce service.
 */
public class CartManager
{
    static final m LOG = LoggerFactory.getLogger(CartManager.class.getSimpleName());
    /**
     * Guarded by INSTANCE_LOCK. It stays null until getInstance runs with an active account, and
     * reset sets it back to null.
     */
    private static CartManager instance;
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Guarded by listenerLock. Readers copy it before calling listeners, so a callback may add or
     * remove listeners without disturbing the loop.
     */
    private List<CartListener> cartListeners;
    /**
     * Changed only under countListenerLock through addCountListener and removeCountListener.
     */
    List<CartItemListener> countListeners;
    private final Object listenerLock = new Object();

    /**
     * Current cart, replaced in updateCart and read in getCurrentCart under cartLock;
     * getCurrentCart hands out this object itself.
     */
    Cart cart;
    /**
     * Cart built from the last updateCart argument, kept apart from cart; updateCart reads its
     * version id to detect changes, and getCachedCart serves it.
     */
    Cart cachedCart;
    /**
     * Milliseconds of the last updateCart. Both cart getters use this one stamp, and a cart counts
     * as stale once 60000 ms have passed.
     */
    long cacheTimestamp;

    /**
     * Read once in the constructor and not refreshed later. reset lets getInstance build a manager
     * for the account active at that time.
     */
    AccountInfo account;
    /**
     * Both maps are keyed by variant SKU and filled by loadMarketData under marketDataLock; they
     * stay null until the first load.
     */
    Map<String, CatalogItem> categoryByItemId;
    Map<String, CatalogItemVariant> itemsById;

    /* used to keep the access to the cart synchronized */
    final Object cartLock = new Object();
    /* used for synchronizing access to the tasksInProgress and taskQueue */
    final Object taskLock = new Object();
    /* used for synchronizing market data access */
    final Object marketDataLock = new Object();
    /* used for synchronizing listener access */
    final Object countListenerLock = new Object();
    /* the count of tasks in progress */
    int tasksInProgress;
    int pendingCount;
    int pendingRequests;
    /**
     * Capacity 100, created with fairness enabled; it holds tasks waiting for the single worker.
     */
    private BlockingQueue<Runnable> taskQueue;
    private ThreadPoolExecutor executor;

    static void notifyCartUpdated(CartManager manager, Cart refreshCart)
    {
        // The static helpers below each act on the given manager.
        manager.updateCart(refreshCart);
    }

    static void updateMarketData(CartManager manager, boolean reload)
    {
        manager.loadMarketData(reload);
    }

    static boolean access$8700(Cart cart)
    {
        // Delegates to syncShippingAddress and returns whether it changed the cart.
        return syncShippingAddress(cart);
    }

    static Cart resetCartState(CartManager manager)
    {
        // Drops only the cached copy, so getCachedCart returns null and the next updateCart treats
        // any version other than 0 as changed.
        manager.cachedCart = null;
        return null;
    }

    static Cart clearCartData(CartManager manager)
    {
        // No listener is told. getCurrentCart returns null until the next updateCart.
        manager.cart = null;
        return null;
    }

    static Map clearCategoryMap(CartManager manager)
    {
        // getCategoryByItemId then returns null for every SKU until loadMarketData runs again.
        manager.categoryByItemId = null;
        return null;
    }

    static Map clearItemMap(CartManager manager)
    {
        // getItemById then returns null for every SKU until loadMarketData runs again.
        manager.itemsById = null;
        return null;
    }

    /** Tells every cart listener that the cart was reset, e.g. once it was ordered. */
    static void notifyCartListeners(CartManager manager)
    {
        List<CartListener> listeners;
        synchronized (manager.listenerLock)
        {
            // Snapshot under the lock, so onCartReset runs without holding listenerLock.
            listeners = new ArrayList(manager.cartListeners);
        }
        for (CartListener listener : listeners)
        {
            listener.onCartReset();
        }
    }

    static long access$11100(CartManager manager)
    {
        // Zeroing the stamp marks both carts stale, because now minus 0 is far above 60000.
        // getCachedCart and getCurrentCart(false) then return null, while getCurrentCart(true)
        // still returns cart.
        manager.cacheTimestamp = 0L;
        return 0L;
    }

    private CartManager()
    {
        this.cartListeners = new ArrayList();
        this.countListeners = new ArrayList();
        this.cart = null;
        this.account = AccountManager2.getInstance().getActiveAccount();
        this.taskQueue = new ArrayBlockingQueue<Runnable>(100, true);
        // Core size 0 and maximum 1: the one worker is started on demand, takes queued tasks in
        // FIFO order, and ends after 60 s idle. With the worker busy and 100 tasks queued, the
        // next submit goes to CartRejectedTaskHandler.
        this.executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, this.taskQueue, new CartRejectedTaskHandler(this));
    }

    public static CartManager getInstance()
    {
        synchronized (INSTANCE_LOCK)
        {
            if (instance == null)
            {
                // Without an active account, a manager is returned but not stored, so each such
                // call builds another one and the next call checks the account again.
                if (AccountManager2.getInstance().getActiveAccount() == null)
                {
                    LOG.b("no account info found");
                    return new CartManager();
                }

                instance = new CartManager();
            }
            return instance;
        }
    }

    public static void reset()
    {
        synchronized (INSTANCE_LOCK)
        {
            instance = null;
        }
        // CheckoutService is reset together with this manager; the next getInstance creates a
        // manager with the account active then.
        CheckoutService.getInstance();
        CheckoutService.reset();
    }

    public final boolean hasPendingTasks()
    {
        boolean bool;
        synchronized (this.taskLock)
        {
            LOG.a((Object) ("tasks in progress: " + this.tasksInProgress + ", queue: " + this.taskQueue.size()));
            // Pending means tasksInProgress is above 0 or the queue holds a task; for example, 0
            // running and 0 queued gives false.
            if ((this.tasksInProgress <= 0) && (this.taskQueue.size() <= 0))
                bool = false;
            else
                bool = true;
        }
        return bool;
    }

    public final Cart fetchCart() throws InterruptedException, ExecutionException
    {
        // Waits for the worker to finish the task. With one worker, calling any blocking method
        // here from a task on this executor would wait on itself forever.
        return (Cart)this.executor.submit(new GetCartCallable(this, null, true)).get();
    }

    public final Cart fetchCartById(int id)
    {
        // Checked failures from get are rethrown through sneakyThrow, so callers receive
        // InterruptedException or ExecutionException even though this method declares neither.
        Future localFuture = this.executor.submit(new SetAddressRequest(this, id));
        try
        {
            Cart localCart = (Cart)localFuture.get();
            return localCart;
        }
        catch (InterruptedException localInterruptedException)
        {
            // sneakyThrow never returns; the throw only satisfies the compiler's flow analysis.
            throw sneakyThrow(localInterruptedException);
        }
        catch (ExecutionException localExecutionException)
        {
            throw sneakyThrow(localExecutionException);
        }
    }

    public final Cart fetchCartByRequest(ShippingMethod request)
        throws InterruptedException, ExecutionException
    {
        return (Cart)this.executor.submit(new SetShippingMethodRequest(this, request)).get();
    }

    public final Cart setPaymentMethod(int userPaymentMethodId, ServiceType commerceServiceType)
        throws InterruptedException, ExecutionException
    {
        return (Cart)this.executor.submit(new SetPaymentMethodRequest(this, userPaymentMethodId, commerceServiceType)).get();
    }

    public final Cart applyPromoCode(String comment)
        throws InterruptedException, ExecutionException
    {
        return (Cart)this.executor.submit(new SetCommentRequest(this, comment)).get();
    }

    public final CartItem findItemByCode(String itemCode)
    {
        Cart localCart = getCurrentCart(true);
        if (localCart == null)
            return null;
        // Age is ignored, so a cart older than 60000 ms is still searched; with no cart held the
        // result is null.
        return MarketHelper.findItemBySku(localCart.getItems(), itemCode);
    }

    public final Cart removeItem(int itemId)
        throws InterruptedException, ExecutionException
    {
        return (Cart)this.executor.submit(new RemoveAddressRequest(this, itemId)).get();
    }

    public final Cart refreshItem(int itemId)
        throws InterruptedException, ExecutionException
    {
        return (Cart)this.executor.submit(new RemovePaymentMethodRequest(this, itemId)).get();
    }

    public final CheckoutCost fetchCartSummary()
        throws InterruptedException, ExecutionException
    {
        return (CheckoutCost)this.executor.submit(new EstimateCheckoutCostCallable(this)).get();
    }

    public final CheckoutResult fetchOrder(long version)
        throws InterruptedException, ExecutionException
    {
        // Blocks until the CartItemCallable built with this version completes.
        Future localFuture = this.executor.submit(new CartItemCallable(this, version));
        return (CheckoutResult)localFuture.get();
    }

    public final boolean removeLineItem(long lineItemId)
        throws InterruptedException, ExecutionException
    {
        // Same as removeLineItemWithOptions with writeCart false and deleteItem true.
        return removeLineItemWithOptions(lineItemId, false, true);
    }

    public final boolean removeLineItemWithOptions(long lineItemId, boolean writeCart, boolean deleteItem)
        throws InterruptedException, ExecutionException
    {
        return ((Boolean)this.executor.submit(new ValidateCheckoutRequest(this, lineItemId,
                writeCart, deleteItem)).get()).booleanValue();
    }

    public final void fetchCartAsync(CartCallback getListener)
    {
        // A cart updated less than 60000 ms ago answers the callback at once on the caller's
        // thread; otherwise a GetCartCallable carrying the callback is queued.
        Cart localCart = getCurrentCart(false);
        if (localCart != null)
        {
            getListener.onSuccess(localCart);
            return;
        }
        this.executor.submit(new GetCartCallable(this, getListener, false));
    }

    public final void submitItemUpdate(CartItem updateItem, CartCallback listener)
    {
        // Same request type as updateItem, but this passes 0 as the fourth constructor argument
        // where updateItem passes 1.
        this.executor.submit(new ModifyCartRequest(this, updateItem, false, 0, listener));
    }

    public final void updateItem(CartItem updateItem, CartCallback listener)
    {
        submitItemUpdateWithFlag(updateItem, false, listener);
    }

    public final void submitItemUpdateWithFlag(CartItem updateItem, boolean reset, CartCallback listener)
    {
        // Returns at once; the callback is handed to the queued ModifyCartRequest.
        this.executor.submit(new ModifyCartRequest(this, updateItem, reset, 1, listener));
    }

    final Cart getCachedCart()
    {
        // No lock is taken. For example, with a stamp at t, a call at t + 59999 returns the copy
        // and one at t + 60000 returns null.
        if ((this.cachedCart == null) || (System.currentTimeMillis() - this.cacheTimestamp >= 60000L))
            return null;
        return this.cachedCart;
    }

    public final Cart getCurrentCart(boolean ignoreAge)
    {
        Cart localCart = null;
        synchronized (this.cartLock)
        {
            // With ignoreAge true any held cart is returned. With false, the last updateCart must
            // also be under 60000 ms ago, the same window getCachedCart uses.
            if ((this.cart == null) || ((!ignoreAge) && (System.currentTimeMillis() - this.cacheTimestamp >= 60000L)))
                return localCart;
            return this.cart;
        }
    }

    public final void refreshCart(CartCallback listener)
    {
        this.executor.submit(new RefreshCartRequest(this, listener));
    }

    public final void prefetchCart()
    {
        // Queued like other requests and returns immediately without a result.
        this.executor.submit(new ClearCartCacheCallable(this));
    }

    void updateCart(Cart refreshCart)
    {
        // A null cart is ignored: nothing is stored, stamped or notified.
        if (refreshCart != null)
        {
            // A missing cached copy counts as version 0, so the first cart with a non-zero version
            // is reported as changed.
            long oldCartId = this.cachedCart == null ? 0L : this.cachedCart.getCartVersionId();
            this.cachedCart = new Cart(refreshCart);
            this.cacheTimestamp = System.currentTimeMillis();
            // For example, cached version 7 and a new cart of version 8 gives onCartChanged, while
            // another cart of version 7 gives onCartReset.
            boolean changed = oldCartId != refreshCart.getCartVersionId();

            List<CartListener> listeners = new ArrayList(this.cartListeners.size());
            synchronized (this.listenerLock)
            {
                // Listeners are copied under listenerLock so that the callbacks below run without
                // it.
                listeners.addAll(this.cartListeners);
            }

            // Callbacks run on the calling thread while cartLock is held, so getCurrentCart calls
            // on other threads wait until every listener has returned.
            synchronized (this.cartLock)
            {
                this.cart = new Cart(refreshCart);
                for (CartListener listener : listeners)
                {
                    if (changed)
                    {
                        listener.onCartChanged(this.cart);
                    }
                    else
                    {
                        listener.onCartReset();
                    }
                }
            }
        }
    }

    public final void addCartListener(CartListener listener)
    {
        synchronized (this.listenerLock)
        {
            this.cartListeners.add(listener);
        }
    }

    public final void removeCartListener(CartListener listener)
    {
        synchronized (this.listenerLock)
        {
            this.cartListeners.remove(listener);
        }
    }

    public final void addCountListener(CartItemListener listener)
    {
        synchronized (this.countListenerLock)
        {
            this.countListeners.add(listener);
        }
    }

    public final void removeCountListener(CartItemListener listener)
    {
        synchronized (this.countListenerLock)
        {
            this.countListeners.remove(listener);
        }
    }

    public final CatalogItemVariant getItemById(String itemCode)
    {
        CatalogItemVariant localCatalogItemVariant = null;
        synchronized (this.marketDataLock)
        {
            if (this.itemsById == null)
                return localCatalogItemVariant;
            // Returns null before the first load or for a SKU the catalog doesn't hold.
            return this.itemsById.get(itemCode);
        }
    }

    public final CatalogItem getCategoryByItemId(String itemCode)
    {
        CatalogItem localCatalogItem = null;
        synchronized (this.marketDataLock)
        {
            if (this.categoryByItemId == null)
                return localCatalogItem;
            return this.categoryByItemId.get(itemCode);
        }
    }

    void loadMarketData(boolean reload)
    {
        MarketView localMarketView = null;
        try
        {
            LOG.a((Object) "getMarketData()");
            localMarketView = ShopWindowManager.getInstance().getMarketView(reload);
            synchronized (this.marketDataLock)
            {
                // Fresh maps are built and filled in one marketDataLock section, so readers that
                // take the lock can't see them while the loop runs. Each variant SKU maps to the
                // variant and to the CatalogItem containing it; a SKU repeated across items keeps
                // the last one.
                this.categoryByItemId = new HashMap();
                this.itemsById = new HashMap();
                for (CatalogItem localCatalogItem : localMarketView.getItems())
                {
                    for (CatalogItemVariant localCatalogItemVariant : localCatalogItem.getVariants())
                    {
                        this.itemsById.put(localCatalogItemVariant.getSku(), localCatalogItemVariant);
                        this.categoryByItemId.put(localCatalogItemVariant.getSku(), localCatalogItem);
                    }
                }
            }
        }
        catch (Exception localException2)
        {
            // Failures are logged, not thrown. If getMarketView itself fails, the earlier maps
            // remain.
            LOG.b("error getting market view", localException2);
        }
        finally
        {
            // The view is released only when one was obtained, and a failed release is logged and
            // swallowed.
            if (localMarketView != null)
            {
                try
                {
                    ShopWindowManager.getInstance().releaseMarketView();
                }
                catch (Exception localException4)
                {
                    LOG.b("getMarketData", localException4);
                }
            }
        }
    }

    /**
     * Reconciles the cart's payment method with the saved methods from CheckoutService and returns
     * true only if it changed the cart. Errors are logged and rethrown.
     */
    static boolean syncPaymentMethod(Cart cart)
    {
        try
        {
            List localList1 = CheckoutService.getInstance().getPaymentMethods(true);
            List localList2 = CheckoutService.getInstance().getCommerceServiceDetails();
            // A cash-on-delivery cart returns false, untouched, as soon as the service details
            // list any cash-on-delivery entry. This check runs before the payment method id is
            // examined.
            if ((cart.hasCommerceServiceType()) && (cart.getCommerceServiceType() == ServiceType.CASH_ON_DELIVERY) && (localList2 != null) && (!localList2.isEmpty()))
            {
                Iterator localIterator1 = localList2.iterator();
                while (localIterator1.hasNext())
                    if (((CommerceServiceDetail)localIterator1.next()).getType() == ServiceType.CASH_ON_DELIVERY)
                        return false;
            }
            boolean bool = false;
            // A set id must match a saved method, and a match with a missing or different service
            // type takes the method's type. For example, id 5 with methods [3, 5] keeps 5, while
            // id 9 is cleared here and becomes 3 below.
            if (cart.isUserPaymentMethodIdSet())
            {
                boolean found = false;
                if ((localList1 != null) && (localList1.size() > 0))
                {
                    int k = cart.getUserPaymentMethodId();
                    Iterator localIterator2 = localList1.iterator();
                    while (localIterator2.hasNext())
                    {
                        PaymentMethod localPaymentMethod = (PaymentMethod)localIterator2.next();
                        if (localPaymentMethod.getId() == k)
                        {
                            if ((!cart.hasCommerceServiceType()) || (cart.getCommerceServiceType() != localPaymentMethod.getCommerceServiceType()))
                            {
                                cart.setCommerceServiceType(localPaymentMethod.getCommerceServiceType());
                                bool = true;
                            }
                            found = true;
                            break;
                        }
                    }
                }
                // This also covers a null or empty method list: the id and service type are
                // cleared even though no replacement exists, and the method returns true.
                if (!found)
                {
                    LOG.a((Object) "payment method gone, removing it...");
                    cart.setUserPaymentMethodIdSet(false);
                    cart.clearCommerceServiceType();
                    bool = true;
                }
            }
            // Runs both for an id never set and for one just cleared, and always picks the first
            // saved method.
            if ((!cart.isUserPaymentMethodIdSet()) && (localList1 != null) && (localList1.size() > 0))
            {
                LOG.a((Object) "setting payment method to existing method...");
                cart.setUserPaymentMethodId(((PaymentMethod)localList1.get(0)).getId());
                cart.setCommerceServiceType(((PaymentMethod)localList1.get(0)).getCommerceServiceType());
                bool = true;
            }
            return bool;
        }
        catch (Exception localException)
        {
            LOG.b("exception updating user payment info", localException);
            throw localException;
        }
    }

    /**
     * Reconciles the shipping address the same way, matching the cart's shipping address id
     * against each address's getUserId. Every change also clears the shipping service level.
     * Returns whether the cart changed; errors are logged and rethrown.
     */
    static boolean syncShippingAddress(Cart cart)
    {
        boolean bool = false;
        try
        {
            List localList = CheckoutService.getInstance().getAddresses(true);
            if (cart.isShippingAddrIdSet())
            {
                boolean bool2 = false;
                if ((localList != null) && (localList.size() > 0))
                {
                    int j = cart.getShippingAddrId();
                    Iterator localIterator = localList.iterator();
                    while (localIterator.hasNext())
                        if (((UserAddress)localIterator.next()).getUserId() == j)
                        {
                            bool2 = true;
                            break;
                        }
                }
                if (!bool2)
                {
                    LOG.a((Object) "shipping address gone, removing it...");
                    cart.setShippingAddrIdSet(false);
                    cart.clearShippingServiceLevel();
                    bool = true;
                }
            }
            // For example, no id and addresses [a, b] sets the id from a. An empty list leaves the
            // id unset, and the method returns true only if the id was just cleared.
            if ((!cart.isShippingAddrIdSet()) && (localList != null) && (localList.size() > 0))
            {
                LOG.a((Object) "setting shipping address to existing address...");
                cart.setShippingAddrId(((UserAddress)localList.get(0)).getUserId());
                cart.clearShippingServiceLevel();
                bool = true;
            }
        }
        catch (Exception localException)
        {
            LOG.b("error updating addresses", localException);
            throw localException;
        }
        return bool;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the given Throwable is thrown unchanged and
        // the declared RuntimeException return never happens.
        throw (T) thrown;
    }
}
