/*
 * Resolves each screen, dialog and list layout the UI asks for through LayoutIdSource to a fixed
 * layout resource id from the lite build's generated R class. Every getter is a single return of a
 * constant, so the class holds no state and any number of instances return identical values.
 * Callers get it through LayoutProvider and pass the returned int to whatever inflates the view. A
 * layout file that is renamed or removed therefore breaks compilation here rather than failing at
 * run time.
 */
package com.zenlenix.missdroid.ui;

import com.zenlenix.missdroid.lite.R;

/**
 * Implements LayoutIdSource by returning one R.layout constant per method. Adding a method to the
 * interface needs a matching getter here, and adding a layout file alone changes nothing until a
 * getter returns it.
 */
public class LayoutIds implements LayoutIdSource{

	
	@Override
	public int getInvitationsLayout() {
		// This is the plain invitations screen; gang invitations use the separate
		// gangs_invitations layout returned further down.
		return R.layout.invitations;
	}
	
	@Override
	public int getGangProfileLayout() {
		return R.layout.gang_profile;
	}
	
	@Override
	public int getRecruitLayout(){
		return R.layout.recruit;
	}


	/**
	 * Returns fight_result_new; no getter in this class returns any other fight result layout.
	 */
	@Override
	public int getFightResultNewLayout() {
		return R.layout.fight_result_new;
	}

	@Override
	public int getOptionsLayout() {
		return R.layout.options;
	}


	@Override
	public int getUpgradeSkillPointsLayout() {
		return R.layout.upgrade_skill_points;
	}


	@Override
	public int getItemDialogLayout() {
		return R.layout.item_dialog;
	}



	@Override
	public int getLeaderBoardLayout() {
		return R.layout.leader_board;
	}

	@Override
	public int getFightActionLayout() {
		return R.layout.fight_action;
	}

	@Override
	public int getPostMessageLayout() {
		return R.layout.post_message;
	}

	@Override
	public int getMyWallLayout() {
		return R.layout.my_wall;
	}

	@Override
	public int getOffersLayout() {
		return R.layout.offers;
	}

	@Override
	public int getShoutoutLayout() {
		return R.layout.shoutout;
	}

	@Override
	public int getShoutoutMessageLayout() {
		return R.layout.shoutout_message;
	}

	@Override
	public int getGangnameDialogLayout() {
		return R.layout.gangname_dialog;
	}

	@Override
	public int getTwitterDialogLayout() {
		return R.layout.twitter_dialog;
	}

	/**
	 * There are three distinct custom dialog layouts: custom_dialog here, and custom_dialog_box
	 * and custom_dialog_box_new below. Each getter is bound to exactly one of them, so callers
	 * choose the look by which method they call.
	 */
	@Override
	public int getCustomDialogLayout() {
		return R.layout.custom_dialog;
	}

	@Override
	public int getDailyGiftsLayout() {
		return R.layout.daily_gifts;
	}

	@Override
	public int getBeautycontestDialogLayout() {
		return R.layout.beautycontest_dialog;
	}

	@Override
	public int getMissworldLeaderBoardLayout() {
		return R.layout.missworld_leader_board;
	}

	@Override
	public int getListArmyLayout() {
		return R.layout.list_army;
	}


	@Override
	public int getJoinArmyLayout() {
		// The returned constant is join_arrmy, so the layout file must carry that exact name for R
		// to contain it.
		return R.layout.join_arrmy;
	}

	@Override
	public int getShoutoutArmyLayout() {
		return R.layout.shoutout_army;
	}

	@Override
	public int getPostshoutoutArmyLayout() {
		return R.layout.postshoutout_army;
	}

	@Override
	public int getCreateArmyLayout() {
		return R.layout.create_army;
	}

	@Override
	public int getTransferpointArmyLayout() {
		return R.layout.transferpoint_army;
	}

	/**
	 * Like every other getter here, this one depends on nothing, including screen size.
	 */
	@Override
	public int getMainLayout() {
		return R.layout.main;
	}

	@Override
	public int getAddsDialogLayout() {
		return R.layout.adds_dialog;
	}

	@Override
	public int getInAppProductsLayout() {
		return R.layout.in_app_products;
	}

	@Override
	public int getGangFriendCodeDialogLayout() {
		return R.layout.gang_friend_code_dialog;
	}
	
	@Override
	public int getCustomDialogBoxLayout() {
		return R.layout.custom_dialog_box;
	}
	
	@Override
	public int getCustomDialogBoxNewLayout() {
		return R.layout.custom_dialog_box_new;
	}
	
	@Override
	public int getWeaponProduceLayout() {
		return R.layout.weapon_produce;
	}
	
	@Override
	public int getFactoryUpgradeLayout() {
		return R.layout.factory_upgrade;
	}
	
	@Override
	public int getForgetPasswordLayout() {
		return R.layout.forget_password;
	}
	
	@Override
	public int getFreeGiftsLayout(){
		return R.layout.free_gifts;
	}
	
	@Override
	public int getDailyOfferLayout(){
		return R.layout.dailyoffer;
	}
	
	@Override
	public int getFacebookFriendsLayout(){
		return R.layout.facebook_friends;
	}
	/**
	 * Godfather has two layouts, godfather_new here and godfather further down; they are separate
	 * resources, not aliases of one another.
	 */
	@Override
	public int getGodfatherNewLayout(){
		return R.layout.godfather_new;
	}
	
	@Override
	public int getInappTimeBaseDialogLayout(){
		return R.layout.inapp_time_base_dialog;
	}
	
	@Override
	public int getDailySpinGiftsLayout() {
		return R.layout.daily_spin_gifts;
	}

	@Override
	public int getFirsttimePurchaseOfferLayout() {
		return R.layout.firsttime_purchase_offer;
	}
	
	@Override
	public int getLimitedtimeBundleOfferLayout() {
		return R.layout.limitedtime_bundleoffer;
	}
	
	/**
	 * The availed variant is a different layout from limitedtime_bundleoffer above, so callers
	 * choose between the two by calling one getter or the other.
	 */
	@Override
	public int getLimitedtimeBundleOfferAvailedLayout() {
		return R.layout.limitedtime_bundleoffer_availed;
	}
	@Override
	public int getMerceWeaponSuggestLayout() {
		return R.layout.merce_weapon_suggest;
	}
	@Override
	public int getLeaderboardRewardDialogLayout() {
		return R.layout.leaderboard_reward_dialog;
	}
	@Override
	public int getSpReallocationDialogLayout() {
		return R.layout.sp_reallocation_dialog;
	}
	@Override
	public int getEventsDialogLayout() {
		return R.layout.events_dialog;
	}
	@Override
	public int getEventsGlobalDialogLayout() {
		return R.layout.events_global_dialog;
	}
	@Override
	public int getHelpDialogLayout() {
		return R.layout.help_dialog;
	}
	@Override
	public int getTrainingLayout(){
		return R.layout.training;
	}	
	@Override
	public int getGangsInvitationsLayout(){
		return R.layout.gangs_invitations;
	}
	
	@Override
	public int getGangsBossLeaveDialogLayout(){
		return R.layout.gangs_boss_leave_dialog;
	}
	@Override
	public int getGangsChangeGgNameDialogLayout(){
		return R.layout.gangs_change_gg_name_dialog;
	}
	@Override
	public int getRefillDialogLayout(){
		return R.layout.refill_dialog;
	}
	@Override
	public int getGangsWarsHistoryDialogLayout(){
		return R.layout.gangs_wars_history_dialog;
	}
	@Override
	public int getGangGroupsLayout(){
		return R.layout.ganggroups;
	}
	@Override
	public int getVisitGangGroupLayout(){
		return R.layout.visitganggroup;
	}
	@Override
	public int getGangGroupWarLayout(){
		return R.layout.ganggroup_war;
	}
	@Override
	public int getMessageDialogLayout(){
		return R.layout.message_dialog;
	}
	@Override
	public int getAssignGangRoleDialogLayout(){
		return R.layout.assigngangrole_dialog;
	}
	
	/**
	 * The getters from here to the end cover the main game screens and follow the same
	 * single-constant pattern.
	 */
	@Override
	public int getRegistrationLayout(){
		return R.layout.registration;
	}

	@Override
	public int getDashboardLayout() {
		return R.layout.dashboard;
	}
	@Override
	public int getProfileOptionsLayout() {
		return R.layout.profile_options;
	}
	@Override
	public int getJobsLayout() {
		return R.layout.jobs;
	}
	@Override
	public int getNewsLayout() {
		return R.layout.news;
	}
	@Override
	public int getWeaponsLayout() {
		return R.layout.weapons;
	}
	@Override
	public int getMyGangLayout() {
		return R.layout.my_gang;
	}
	@Override
	public int getDoctorLayout() {
		return R.layout.doctor;
	}
	@Override
	public int getPropertiesLayout() {
		return R.layout.properties;
	}
	@Override
	public int getFightLayout() {
		return R.layout.fight;
	}
	@Override
	public int getBankLayout() {
		return R.layout.bank;
	}
	
	@Override
	public int getGodfatherLayout() {
		return R.layout.godfather;
	}
	@Override
	public int getHitlistLayout() {
		return R.layout.hitlist;
	}
	
	
}
