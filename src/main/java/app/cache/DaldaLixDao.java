package app.cache;

/**
 * Access to mw_magic_coins_record, implemented by DaldaLixDaoImpl.
 */
public interface DaldaLixDao {
}
