// Stand-in for the platform's server: registers every area's routes (see StubServer).
package stubserver;

/** Registers each area's routes through its own {@code XxxRoutes.register}. */
final class Routes {
	static void registerAll(StubServer s) {
		AccountRoutes.register(s);
		OrderHistoryRoutes.register(s);
		OrderRoutes.register(s);
		GoodsRoutes.register(s);
		PromotionRoutes.register(s);
		StoreCreateRoutes.register(s);
		StoreRoutes.register(s);
		ServiceRoutes.register(s);
		GoodsTypeRoutes.register(s);
	}
}
