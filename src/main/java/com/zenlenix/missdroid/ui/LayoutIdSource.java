/*
 * Screens call these getters through LayoutProvider.getInstance() and pass the result to
 * setContentView. The layout a screen shows therefore comes from whichever implementation
 * LayoutProvider returns, not from R.layout directly. Each value must name an existing layout
 * resource, or setContentView throws Resources.NotFoundException.
 */
package com.zenlenix.missdroid.ui;

/**
 * The layout ids of the game's screens and dialogs, one getter a layout. LayoutIds implements it
 * for the lite build; LayoutProvider hands out the instance.
 */
public interface LayoutIdSource {

	int getInvitationsLayout();

	int getGangProfileLayout();

	/**
	 * This is Recruit's content view. It must hold a ListView with id listMembers, because
	 * showMembers casts that view.
	 */
	int getRecruitLayout();

	int getFightResultNewLayout();

	int getOptionsLayout();

	int getUpgradeSkillPointsLayout();

	int getItemDialogLayout();

	int getLeaderBoardLayout();

	int getFightActionLayout();

	int getPostMessageLayout();

	int getMyWallLayout();

	int getOffersLayout();

	int getShoutoutLayout();

	int getShoutoutMessageLayout();

	int getGangnameDialogLayout();

	int getTwitterDialogLayout();

	int getCustomDialogLayout();

	int getDailyGiftsLayout();

	int getBeautycontestDialogLayout();

	int getMissworldLeaderBoardLayout();

	int getListArmyLayout();

	int getJoinArmyLayout();

	int getShoutoutArmyLayout();

	int getPostshoutoutArmyLayout();

	int getCreateArmyLayout();

	int getTransferpointArmyLayout();

	/**
	 * This is StartGame's content view, set before the login thread starts.
	 */
	int getMainLayout();

	int getAddsDialogLayout();

	int getInAppProductsLayout();

	int getGangFriendCodeDialogLayout();

	int getCustomDialogBoxLayout();

	int getCustomDialogBoxNewLayout();

	int getWeaponProduceLayout();

	int getFactoryUpgradeLayout();

	int getForgetPasswordLayout();

	int getFreeGiftsLayout();

	int getDailyOfferLayout();

	int getFacebookFriendsLayout();

	int getGodfatherNewLayout();

	int getInappTimeBaseDialogLayout();

	int getDailySpinGiftsLayout();

	int getFirsttimePurchaseOfferLayout();

	int getLimitedtimeBundleOfferLayout();

	int getLimitedtimeBundleOfferAvailedLayout();

	int getMerceWeaponSuggestLayout();

	int getLeaderboardRewardDialogLayout();

	int getSpReallocationDialogLayout();

	int getEventsDialogLayout();

	int getEventsGlobalDialogLayout();

	int getHelpDialogLayout();

	int getTrainingLayout();

	int getGangsInvitationsLayout();

	int getGangsBossLeaveDialogLayout();

	int getGangsChangeGgNameDialogLayout();

	int getRefillDialogLayout();

	int getGangsWarsHistoryDialogLayout();

	int getGangGroupsLayout();

	int getVisitGangGroupLayout();

	/**
	 * This is WarActivity's content view. It must hold a ListView listGangGroups, which
	 * showGangGroups casts once loading ends.
	 */
	int getGangGroupWarLayout();

	/**
	 * StatusDialog uses this layout. It needs a TextView txtMessage and a view btnOk, or that
	 * dialog's onCreate fails on a null lookup.
	 */
	int getMessageDialogLayout();

	int getAssignGangRoleDialogLayout();

	int getRegistrationLayout();

	int getDashboardLayout();

	int getProfileOptionsLayout();

	int getJobsLayout();

	int getNewsLayout();

	int getWeaponsLayout();

	int getMyGangLayout();

	int getDoctorLayout();

	int getPropertiesLayout();

	int getFightLayout();

	int getBankLayout();

	int getGodfatherLayout();

	int getHitlistLayout();
}
