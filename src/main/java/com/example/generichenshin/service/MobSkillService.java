package com.example.generichenshin.service;

/** Rider mob 识别: 按实体类的 simple name 判断是否为 KRC 骑士 mob. */
public final class MobSkillService {
  private MobSkillService() {}

  /**
   * KRC 骑士 mob 的类名以 "RiderEntity" 结尾; AnotherAgitoEntity 等 boss 不在此列,
   * 由 addon 直接补入 KickService 的缓存.
   */
  public static boolean isRiderMobClassName(String simpleName) {
    return simpleName != null && simpleName.endsWith("RiderEntity");
  }
}
