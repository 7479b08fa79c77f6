/*
 * Wires the application's object graph as a tree of nested component implementations. A single
 * SingletonCImpl, built from an ApplicationContextModule, owns lazily created, once-only instances
 * of Firebase clients, repositories, media, location and call services. It also hands out builders
 * for retained, service, activity, fragment, view and view-model components. Each child component
 * keeps references to all its ancestors, so whatever a child needs is reached through
 * singletonCImpl. View models are looked up by fully qualified class name and built fresh on each
 * request. Components must be built top-down, singleton first, and each builder refuses to build
 * until its required arguments are set.
 */
package com.lanrivan.spiderdesk;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.storage.FirebaseStorage;
import com.lanrivan.spiderdesk.auth.UserBootstrapper;
import com.lanrivan.spiderdesk.auth.session.ActiveDeviceWatcher;
import com.lanrivan.spiderdesk.auth.session.SessionManager;
import com.lanrivan.spiderdesk.auth.session.SessionTokenStore;
import com.lanrivan.spiderdesk.common.UserActionManager;
import com.lanrivan.spiderdesk.core.CdnManager;
import com.lanrivan.spiderdesk.core.ChatListenerManager;
import com.lanrivan.spiderdesk.data.BlockRepository;
import com.lanrivan.spiderdesk.data.ChatRepository;
import com.lanrivan.spiderdesk.data.CommandRepository;
import com.lanrivan.spiderdesk.data.CommentRepository;
import com.lanrivan.spiderdesk.data.ControllerTcpService;
import com.lanrivan.spiderdesk.data.DeviceRepository;
import com.lanrivan.spiderdesk.data.GlobalFilterRepository;
import com.lanrivan.spiderdesk.data.OpenChatRepository;
import com.lanrivan.spiderdesk.data.PlanPolicyRepository;
import com.lanrivan.spiderdesk.data.PostRepository;
import com.lanrivan.spiderdesk.data.SocialRepository;
import com.lanrivan.spiderdesk.data.TeamRepository;
import com.lanrivan.spiderdesk.data.UserPreferencesRepository;
import com.lanrivan.spiderdesk.data.UserProfileRepository;
import com.lanrivan.spiderdesk.data.UserSettingsRepository;
import com.lanrivan.spiderdesk.data.local.AppDatabase;
import com.lanrivan.spiderdesk.data.local.CacheRepository;
import com.lanrivan.spiderdesk.data.local.OptimisticUpdateManager;
import com.lanrivan.spiderdesk.di.AppModule_ProvideActiveDeviceWatcherFactory;
import com.lanrivan.spiderdesk.di.AppModule_ProvideApplicationScopeFactory;
import com.lanrivan.spiderdesk.di.AppModule_ProvideSessionManagerFactory;
import com.lanrivan.spiderdesk.di.AppModule_ProvideSessionTokenStoreFactory;
import com.lanrivan.spiderdesk.di.AppModule_ProvideUserBootstrapperFactory;
import com.lanrivan.spiderdesk.di.DatabaseModule_ProvideAppDatabaseFactory;
import com.lanrivan.spiderdesk.di.FirebaseModule_ProvideFirebaseAuthFactory;
import com.lanrivan.spiderdesk.di.FirebaseModule_ProvideFirebaseFirestoreFactory;
import com.lanrivan.spiderdesk.di.FirebaseModule_ProvideFirebaseFunctionsFactory;
import com.lanrivan.spiderdesk.di.FirebaseModule_ProvideFirebaseStorageFactory;
import com.lanrivan.spiderdesk.di.MediaModule_Companion_ProvideCdnUploadServiceFactory;
import com.lanrivan.spiderdesk.di.MediaModule_Companion_ProvideImageCompressorFactory;
import com.lanrivan.spiderdesk.di.MediaModule_Companion_ProvideImageMediaProcessorFactory;
import com.lanrivan.spiderdesk.di.MediaModule_Companion_ProvideMediaActionUtilsFactory;
import com.lanrivan.spiderdesk.di.MediaModule_Companion_ProvideMediaEntryConverterFactory;
import com.lanrivan.spiderdesk.di.MediaModule_Companion_ProvideThumbnailGeneratorFactory;
import com.lanrivan.spiderdesk.di.MediaModule_Companion_ProvideVideoCompressorFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvideBlockRepositoryFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvideChatRepositoryFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvideCommentRepositoryFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvidePostRepositoryFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvidePushFcmTokenManagerFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvideRegisterRepositoryFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvideSocialRepositoryFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvideTeamRepositoryFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvideUserActionManagerFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvideUserProfileRepositoryFactory;
import com.lanrivan.spiderdesk.di.RepositoryModule_ProvideUserSettingsRepositoryFactory;
import com.lanrivan.spiderdesk.di.RtcModule_ProvideEglBaseFactory;
import com.lanrivan.spiderdesk.di.RtcModule_ProvideWebRtcManagerFactory;
import com.lanrivan.spiderdesk.di.ServiceLocator;
import com.lanrivan.spiderdesk.feature.call.CallActivity;
import com.lanrivan.spiderdesk.feature.call.CallViewModel;
import com.lanrivan.spiderdesk.feature.call.CallViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.chat.ChatNotificationManager;
import com.lanrivan.spiderdesk.feature.chat.ChatNotificationService;
import com.lanrivan.spiderdesk.feature.chat.ChatNotificationService_MembersInjector;
import com.lanrivan.spiderdesk.feature.chat.ChatViewModel;
import com.lanrivan.spiderdesk.feature.chat.ChatViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.chat.LocationSharingManager;
import com.lanrivan.spiderdesk.feature.chat.MediaUploadManager;
import com.lanrivan.spiderdesk.feature.chat.PaginatedChatViewModel;
import com.lanrivan.spiderdesk.feature.chat.PaginatedChatViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.chat.PaginatedMessageManager;
import com.lanrivan.spiderdesk.feature.dashboard.DashboardViewModel;
import com.lanrivan.spiderdesk.feature.dashboard.DashboardViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.devices.DevicesViewModel;
import com.lanrivan.spiderdesk.feature.devices.DevicesViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.file.FileManager;
import com.lanrivan.spiderdesk.feature.home.MainViewModel;
import com.lanrivan.spiderdesk.feature.home.MainViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.liveview.LiveViewViewModel;
import com.lanrivan.spiderdesk.feature.liveview.LiveViewViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.location.CurrentLocationService;
import com.lanrivan.spiderdesk.feature.location.MapSearchService;
import com.lanrivan.spiderdesk.feature.log.LogViewModel;
import com.lanrivan.spiderdesk.feature.log.LogViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.me.FollowersViewModel;
import com.lanrivan.spiderdesk.feature.me.FollowersViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.me.FollowingViewModel;
import com.lanrivan.spiderdesk.feature.me.FollowingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.me.MyPageViewModel;
import com.lanrivan.spiderdesk.feature.me.MyPageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.me.MyVisitHistoryViewModel;
import com.lanrivan.spiderdesk.feature.me.MyVisitHistoryViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.me.OtherUserProfileViewModel;
import com.lanrivan.spiderdesk.feature.me.OtherUserProfileViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.me.ProfileEditViewModel;
import com.lanrivan.spiderdesk.feature.me.ProfileEditViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.me.SocialViewModel;
import com.lanrivan.spiderdesk.feature.me.SocialViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.me.VisitorsViewModel;
import com.lanrivan.spiderdesk.feature.me.VisitorsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.post.detail.CommentViewModel;
import com.lanrivan.spiderdesk.feature.post.detail.CommentViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.post.detail.PostDetailViewModel;
import com.lanrivan.spiderdesk.feature.post.detail.PostDetailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.report.ReportViewModel;
import com.lanrivan.spiderdesk.feature.report.ReportViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.report.SystemReportViewModel;
import com.lanrivan.spiderdesk.feature.report.SystemReportViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.feature.schedule.MessageScheduler;
import com.lanrivan.spiderdesk.feature.schedule.ScheduledMessageReceiver;
import com.lanrivan.spiderdesk.feature.schedule.ScheduledMessageReceiver_MembersInjector;
import com.lanrivan.spiderdesk.feature.upload.VideoUploadService;
import com.lanrivan.spiderdesk.feature.user.UserStatusManager;
import com.lanrivan.spiderdesk.feature.user.UserStatusViewModel;
import com.lanrivan.spiderdesk.feature.user.UserStatusViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.media.ImageMediaProcessor;
import com.lanrivan.spiderdesk.media.SignedUrlService;
import com.lanrivan.spiderdesk.media.compression.ImageCompressor;
import com.lanrivan.spiderdesk.media.compression.VideoCompressor;
import com.lanrivan.spiderdesk.media.upload.CdnUploadService;
import com.lanrivan.spiderdesk.media.utils.ThumbnailGenerator;
import com.lanrivan.spiderdesk.navigation.PostDetailNavViewModel;
import com.lanrivan.spiderdesk.navigation.PostDetailNavViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.navigation.PostWriteNavViewModel;
import com.lanrivan.spiderdesk.navigation.PostWriteNavViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.notification.PushFcmTokenManager;
import com.lanrivan.spiderdesk.register.RegisterRepository;
import com.lanrivan.spiderdesk.register.SignupViewModel;
import com.lanrivan.spiderdesk.register.SignupViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.rtc.CallSignalingService;
import com.lanrivan.spiderdesk.rtc.WebRtcManager;
import com.lanrivan.spiderdesk.security.EncryptionManager;
import com.lanrivan.spiderdesk.ui.auth.CountrySelectionViewModel;
import com.lanrivan.spiderdesk.ui.auth.CountrySelectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.ui.calendar.ReservationCalendarViewModel;
import com.lanrivan.spiderdesk.ui.calendar.ReservationCalendarViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.ui.components.media.MediaActionUtils;
import com.lanrivan.spiderdesk.ui.components.media.MediaEntryConverter;
import com.lanrivan.spiderdesk.ui.filter.DemographicFilterViewModel;
import com.lanrivan.spiderdesk.ui.filter.DemographicFilterViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.ui.login.LoginViewModel;
import com.lanrivan.spiderdesk.ui.login.LoginViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.ui.post.TourPostWriteViewModel;
import com.lanrivan.spiderdesk.ui.post.TourPostWriteViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.ui.settings.BlockListViewModel;
import com.lanrivan.spiderdesk.ui.settings.BlockListViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.ui.settings.CountrySettingsViewModel;
import com.lanrivan.spiderdesk.ui.settings.CountrySettingsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.ui.startup.StartupViewModel;
import com.lanrivan.spiderdesk.ui.startup.StartupViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.ui.team.TeamManagementViewModel;
import com.lanrivan.spiderdesk.ui.team.TeamManagementViewModel_HiltModules_KeyModule_ProvideFactory;
import com.lanrivan.spiderdesk.ui.theme.ThemeManager;
import com.lanrivan.spiderdesk.ui.theme.ThemeManager_HiltModules_KeyModule_ProvideFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

import org.webrtc.EglBase;

/**
 * Entry point to the whole graph; the private constructor leaves builder() as the only way in, and
 * the class itself holds no state.
 */
public final class DaggerMyApplication_HiltComponents_SingletonC {
  private DaggerMyApplication_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a new, empty Builder, so separate callers never share half-filled builder
   * state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one module the singleton component needs; the module is the source of the Context
   * and Application handed to every binding that asks for one.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Rejects null at once with a NullPointerException from checkNotNull, so a bad module fails
     * here rather than when the first Context is needed; calling it twice keeps only the last
     * module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationContextModule was never set. Each successful call
     * creates an independent SingletonCImpl with its own cached providers, so building twice
     * yields two separate sets of "singletons" that share nothing.
     */
    public MyApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Produces the activity-retained component; it is obtained only through
   * SingletonCImpl.retainedComponentBuilder, which passes in the parent so the child can reach
   * every singleton binding.
   */
  private static final class ActivityRetainedCBuilder implements MyApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Stays null until the setter runs; build() checks it, so a retained component can never be
     * created without a holder.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Null is rejected immediately with a NullPointerException; the builder returns itself so the
     * setter and build() can be chained.
     */
    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    /**
     * Fails with IllegalStateException when the holder is missing; otherwise passes the parent and
     * holder to a new ActivityRetainedCImpl, which creates its lifecycle provider in its
     * constructor.
     */
    @Override
    public MyApplication_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builds an activity component under a given retained component; both parents are fixed at
   * construction so the activity component can reach singleton bindings and the retained
   * lifecycle.
   */
  private static final class ActivityCBuilder implements MyApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * A null activity is rejected here with a NullPointerException instead of surfacing later
     * inside build().
     */
    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Requires the activity to have been set, then creates a new ActivityCImpl on every call;
     * nothing is cached, so each call yields a distinct component.
     */
    @Override
    public MyApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds a fragment component; it carries all three ancestors so the fragment component can hand
   * them on to view-with-fragment children without looking them up again.
   */
  private static final class FragmentCBuilder implements MyApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Null is rejected with a NullPointerException; a second call replaces the stored fragment.
     */
    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * Throws IllegalStateException if no fragment was supplied; otherwise returns a new
     * FragmentCImpl tied to the fixed ancestor chain.
     */
    @Override
    public MyApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds the component for a view hosted in a fragment; it holds four ancestors, the deepest
   * chain in this graph.
   */
  private static final class ViewWithFragmentCBuilder implements MyApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    /**
     * A null view is rejected at once; build() later checks that this setter was called.
     */
    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Requires the view, then creates a new ViewWithFragmentCImpl linked to the singleton,
     * retained, activity and fragment components passed to this builder.
     */
    @Override
    public MyApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds the component for a view attached directly to an activity, without a fragment in
   * between; it therefore holds one ancestor fewer than ViewWithFragmentCBuilder.
   */
  private static final class ViewCBuilder implements MyApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Throws IllegalStateException when the view is missing; each call yields a new ViewCImpl.
     */
    @Override
    public MyApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builds a view-model component; it needs two inputs, and both must be set before build()
   * succeeds.
   */
  private static final class ViewModelCBuilder implements MyApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Null handles are rejected with a NullPointerException; the parameter name differs from the
     * field but it fills savedStateHandle.
     */
    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    /**
     * Null is rejected here too; without this value build() throws even when the handle was
     * supplied.
     */
    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Checks the handle first and the lifecycle second, so when both are missing the exception
     * names SavedStateHandle. On success it creates a ViewModelCImpl, whose constructor fills all
     * 34 view-model providers before returning.
     */
    @Override
    public MyApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builds a service component straight from the singleton component; services skip the retained
   * and activity levels, so only singletonCImpl is kept.
   */
  private static final class ServiceCBuilder implements MyApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Null services are rejected immediately; build() checks that this setter was called.
     */
    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    /**
     * Throws IllegalStateException when no service was given; each call returns a new
     * ServiceCImpl.
     */
    @Override
    public MyApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Component for a fragment-hosted view. It adds no bindings of its own, and it only stores its
   * four ancestors so that anything it is asked for resolves through them.
   */
  private static final class ViewWithFragmentCImpl extends MyApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    /**
     * The view argument is used only to satisfy the builder contract and is not kept on this
     * component.
     */
    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Component for one fragment. It passes view-model factory requests to its activity component
   * and creates builders for views inside the fragment.
   */
  private static final class FragmentCImpl extends MyApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self reference handed to ViewWithFragmentCBuilder, so the children of this fragment link
     * back to this exact instance.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the owning activity component, so a fragment sees the same view-model key set
     * and the same kind of builder as its activity. Because ActivityCImpl builds a new factory on
     * each call, repeated calls here also return distinct factories.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Each call returns a new builder bound to this fragment and its three ancestors; the caller
     * must still supply a view before build().
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Component for a view attached to an activity; like the fragment-view component it adds no
   * bindings and only keeps its ancestors.
   */
  private static final class ViewCImpl extends MyApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Component for one activity. It supplies view-model keys, the view-model factory and builders
   * for fragment and view components, and it reaches singletons through singletonCImpl and the
   * retained lifecycle through activityRetainedCImpl.
   */
  private static final class ActivityCImpl extends MyApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self reference passed into FragmentCBuilder and ViewCBuilder, so children record this
     * instance as their activity component.
     */
    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Sets no fields on a CallActivity; the call returns at once.
     */
    @Override
    public void injectCallActivity(CallActivity callActivity) {
    }

    /**
     * Sets no fields on a MainActivity either; any dependencies it uses must be fetched in other
     * ways.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    /**
     * Pairs the current view-model key set with a new ViewModelCBuilder bound to this activity's
     * singleton and retained parents. A new key set and a new builder are created on each call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Returns 34 class-name keys, one per view model, and each must equal a key used in
     * ViewModelCImpl.getHiltViewModelMap; a key present here but missing from the map would have
     * no provider to build it. ImmutableSet.of drops duplicate strings rather than failing.
     */
    @Override
    public Set<String> getViewModelKeys() {
      return ImmutableSet.<String>of(BlockListViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CallViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ChatViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CommentViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CountrySelectionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CountrySettingsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DashboardViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DemographicFilterViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DevicesViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FollowersViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FollowingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LiveViewViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LogViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LoginViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MainViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MyPageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MyVisitHistoryViewModel_HiltModules_KeyModule_ProvideFactory.provide(), OtherUserProfileViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PaginatedChatViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PostDetailNavViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PostDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PostWriteNavViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ProfileEditViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ReportViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ReservationCalendarViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SignupViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SocialViewModel_HiltModules_KeyModule_ProvideFactory.provide(), StartupViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SystemReportViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TeamManagementViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ThemeManager_HiltModules_KeyModule_ProvideFactory.provide(), TourPostWriteViewModel_HiltModules_KeyModule_ProvideFactory.provide(), UserStatusViewModel_HiltModules_KeyModule_ProvideFactory.provide(), VisitorsViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    /**
     * Returns a new view-model builder each time; the view-model component hangs off the retained
     * parent, not off this activity, so it is not tied to this activity instance.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Each call yields a new fragment builder linked to this activity and its ancestors.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Each call yields a new builder for a view attached directly to this activity.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  /**
   * Component for one view-model scope. It holds one provider per view model and exposes them
   * through a map keyed by fully qualified class name.
   */
  private static final class ViewModelCImpl extends MyApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * These 34 provider fields are filled only by initialize(). None is wrapped in DoubleCheck, so
     * every get() builds a new view model instead of returning a cached one.
     */
    private Provider<BlockListViewModel> blockListViewModelProvider;

    private Provider<CallViewModel> callViewModelProvider;

    private Provider<ChatViewModel> chatViewModelProvider;

    private Provider<CommentViewModel> commentViewModelProvider;

    private Provider<CountrySelectionViewModel> countrySelectionViewModelProvider;

    private Provider<CountrySettingsViewModel> countrySettingsViewModelProvider;

    private Provider<DashboardViewModel> dashboardViewModelProvider;

    private Provider<DemographicFilterViewModel> demographicFilterViewModelProvider;

    private Provider<DevicesViewModel> devicesViewModelProvider;

    private Provider<FollowersViewModel> followersViewModelProvider;

    private Provider<FollowingViewModel> followingViewModelProvider;

    private Provider<LiveViewViewModel> liveViewViewModelProvider;

    private Provider<LogViewModel> logViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<MyPageViewModel> myPageViewModelProvider;

    private Provider<MyVisitHistoryViewModel> myVisitHistoryViewModelProvider;

    private Provider<OtherUserProfileViewModel> otherUserProfileViewModelProvider;

    private Provider<PaginatedChatViewModel> paginatedChatViewModelProvider;

    private Provider<PostDetailNavViewModel> postDetailNavViewModelProvider;

    private Provider<PostDetailViewModel> postDetailViewModelProvider;

    private Provider<PostWriteNavViewModel> postWriteNavViewModelProvider;

    private Provider<ProfileEditViewModel> profileEditViewModelProvider;

    private Provider<ReportViewModel> reportViewModelProvider;

    private Provider<ReservationCalendarViewModel> reservationCalendarViewModelProvider;

    private Provider<SignupViewModel> signupViewModelProvider;

    private Provider<SocialViewModel> socialViewModelProvider;

    private Provider<StartupViewModel> startupViewModelProvider;

    private Provider<SystemReportViewModel> systemReportViewModelProvider;

    private Provider<TeamManagementViewModel> teamManagementViewModelProvider;

    private Provider<ThemeManager> themeManagerProvider;

    private Provider<TourPostWriteViewModel> tourPostWriteViewModelProvider;

    private Provider<UserStatusViewModel> userStatusViewModelProvider;

    private Provider<VisitorsViewModel> visitorsViewModelProvider;

    /**
     * Fills every provider before the constructor returns, so getHiltViewModelMap never sees a
     * null provider once construction has finished.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Gives each provider a distinct id from 0 to 33, and that id selects the matching case in
     * SwitchingProvider.get. For example, chatViewModelProvider gets id 2, and case 2 builds a
     * ChatViewModel. The handle and lifecycle arguments are not stored by any provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.blockListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.callViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.chatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.commentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.countrySelectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.countrySettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.dashboardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.demographicFilterViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.devicesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.followersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.followingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.liveViewViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.logViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.myPageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.myVisitHistoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.otherUserProfileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.paginatedChatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.postDetailNavViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.postDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.postWriteNavViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.profileEditViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.reportViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.reservationCalendarViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.signupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.socialViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.startupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.systemReportViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.teamManagementViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.themeManagerProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.tourPostWriteViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.userStatusViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.visitorsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
    }

    /**
     * Builds a new immutable map on each call, sized for 34 entries. Keys are class names written
     * as plain strings, so renaming or moving a view model class requires changing its string
     * here. Guava's build() throws IllegalArgumentException on a repeated key. The raw Provider
     * cast lets the typed fields fit the map's value type.
     */
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(34).put("com.lanrivan.spiderdesk.ui.settings.BlockListViewModel", ((Provider) blockListViewModelProvider)).put("com.lanrivan.spiderdesk.feature.call.CallViewModel", ((Provider) callViewModelProvider)).put("com.lanrivan.spiderdesk.feature.chat.ChatViewModel", ((Provider) chatViewModelProvider)).put("com.lanrivan.spiderdesk.feature.post.detail.CommentViewModel", ((Provider) commentViewModelProvider)).put("com.lanrivan.spiderdesk.ui.auth.CountrySelectionViewModel", ((Provider) countrySelectionViewModelProvider)).put("com.lanrivan.spiderdesk.ui.settings.CountrySettingsViewModel", ((Provider) countrySettingsViewModelProvider)).put("com.lanrivan.spiderdesk.feature.dashboard.DashboardViewModel", ((Provider) dashboardViewModelProvider)).put("com.lanrivan.spiderdesk.ui.filter.DemographicFilterViewModel", ((Provider) demographicFilterViewModelProvider)).put("com.lanrivan.spiderdesk.feature.devices.DevicesViewModel", ((Provider) devicesViewModelProvider)).put("com.lanrivan.spiderdesk.feature.me.FollowersViewModel", ((Provider) followersViewModelProvider)).put("com.lanrivan.spiderdesk.feature.me.FollowingViewModel", ((Provider) followingViewModelProvider)).put("com.lanrivan.spiderdesk.feature.liveview.LiveViewViewModel", ((Provider) liveViewViewModelProvider)).put("com.lanrivan.spiderdesk.feature.log.LogViewModel", ((Provider) logViewModelProvider)).put("com.lanrivan.spiderdesk.ui.login.LoginViewModel", ((Provider) loginViewModelProvider)).put("com.lanrivan.spiderdesk.feature.home.MainViewModel", ((Provider) mainViewModelProvider)).put("com.lanrivan.spiderdesk.feature.me.MyPageViewModel", ((Provider) myPageViewModelProvider)).put("com.lanrivan.spiderdesk.feature.me.MyVisitHistoryViewModel", ((Provider) myVisitHistoryViewModelProvider)).put("com.lanrivan.spiderdesk.feature.me.OtherUserProfileViewModel", ((Provider) otherUserProfileViewModelProvider)).put("com.lanrivan.spiderdesk.feature.chat.PaginatedChatViewModel", ((Provider) paginatedChatViewModelProvider)).put("com.lanrivan.spiderdesk.navigation.PostDetailNavViewModel", ((Provider) postDetailNavViewModelProvider)).put("com.lanrivan.spiderdesk.feature.post.detail.PostDetailViewModel", ((Provider) postDetailViewModelProvider)).put("com.lanrivan.spiderdesk.navigation.PostWriteNavViewModel", ((Provider) postWriteNavViewModelProvider)).put("com.lanrivan.spiderdesk.feature.me.ProfileEditViewModel", ((Provider) profileEditViewModelProvider)).put("com.lanrivan.spiderdesk.feature.report.ReportViewModel", ((Provider) reportViewModelProvider)).put("com.lanrivan.spiderdesk.ui.calendar.ReservationCalendarViewModel", ((Provider) reservationCalendarViewModelProvider)).put("com.lanrivan.spiderdesk.register.SignupViewModel", ((Provider) signupViewModelProvider)).put("com.lanrivan.spiderdesk.feature.me.SocialViewModel", ((Provider) socialViewModelProvider)).put("com.lanrivan.spiderdesk.ui.startup.StartupViewModel", ((Provider) startupViewModelProvider)).put("com.lanrivan.spiderdesk.feature.report.SystemReportViewModel", ((Provider) systemReportViewModelProvider)).put("com.lanrivan.spiderdesk.ui.team.TeamManagementViewModel", ((Provider) teamManagementViewModelProvider)).put("com.lanrivan.spiderdesk.ui.theme.ThemeManager", ((Provider) themeManagerProvider)).put("com.lanrivan.spiderdesk.ui.post.TourPostWriteViewModel", ((Provider) tourPostWriteViewModelProvider)).put("com.lanrivan.spiderdesk.feature.user.UserStatusViewModel", ((Provider) userStatusViewModelProvider)).put("com.lanrivan.spiderdesk.feature.me.VisitorsViewModel", ((Provider) visitorsViewModelProvider)).build();
    }

    /**
     * Always empty, so no view model in this graph is registered as needing extra creation-time
     * arguments.
     */
    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<String, Object>of();
    }

    /**
     * One class serves all 34 view-model bindings: each instance carries only the component
     * references and an id, and get() dispatches on that id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Chosen at construction and never changed; it must be one of the case labels in get(), or
       * get() throws.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Builds the view model for this id on every call, pulling dependencies from the singleton
       * providers. For example, with id 18 the first call creates a PaginatedChatViewModel around
       * the shared PaginatedMessageManager. That manager's first get() in turn builds the
       * singleton ChatRepository, and later PaginatedChatViewModels reuse both cached instances.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.lanrivan.spiderdesk.ui.settings.BlockListViewModel 
          // Gets the singleton BlockRepository, the same instance OtherUserProfileViewModel,
          // UserActionManager and GlobalFilterRepository receive.
          return (T) new BlockListViewModel(singletonCImpl.provideBlockRepositoryProvider.get());

          case 1: // com.lanrivan.spiderdesk.feature.call.CallViewModel 
          // Receives the Application object, not a plain Context, along with the one shared
          // CallSignalingService, so all call view models use the same signaling instance.
          return (T) new CallViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.callSignalingServiceProvider.get());

          case 2: // com.lanrivan.spiderdesk.feature.chat.ChatViewModel 
          // Shares the singleton ChatRepository with ChatListenerManager, PaginatedMessageManager
          // and the chat notification service.
          return (T) new ChatViewModel(singletonCImpl.provideChatRepositoryProvider.get());

          case 3: // com.lanrivan.spiderdesk.feature.post.detail.CommentViewModel 
          return (T) new CommentViewModel(singletonCImpl.provideCommentRepositoryProvider.get());

          case 4: // com.lanrivan.spiderdesk.ui.auth.CountrySelectionViewModel 
          // CountrySelectionViewModel, CountrySettingsViewModel and DemographicFilterViewModel are
          // all handed the same UserPreferencesRepository instance, so changes one makes are
          // visible through the others.
          return (T) new CountrySelectionViewModel(singletonCImpl.userPreferencesRepositoryProvider.get());

          case 5: // com.lanrivan.spiderdesk.ui.settings.CountrySettingsViewModel 
          return (T) new CountrySettingsViewModel(singletonCImpl.userPreferencesRepositoryProvider.get());

          case 6: // com.lanrivan.spiderdesk.feature.dashboard.DashboardViewModel 
          // Uses the single ControllerTcpService, which LogViewModel also receives, together with
          // the singleton DeviceRepository shared with DevicesViewModel.
          return (T) new DashboardViewModel(singletonCImpl.controllerTcpServiceProvider.get(), singletonCImpl.deviceRepositoryProvider.get());

          case 7: // com.lanrivan.spiderdesk.ui.filter.DemographicFilterViewModel 
          return (T) new DemographicFilterViewModel(singletonCImpl.userPreferencesRepositoryProvider.get());

          case 8: // com.lanrivan.spiderdesk.feature.devices.DevicesViewModel 
          // DeviceRepository and CommandRepository are both built with no arguments and cached, so
          // every DevicesViewModel works on the same two instances.
          return (T) new DevicesViewModel(singletonCImpl.deviceRepositoryProvider.get(), singletonCImpl.commandRepositoryProvider.get());

          case 9: // com.lanrivan.spiderdesk.feature.me.FollowersViewModel 
          // Followers, following, visitors, visit history, social and other-profile view models
          // all receive the one SocialRepository instance.
          return (T) new FollowersViewModel(singletonCImpl.provideSocialRepositoryProvider.get());

          case 10: // com.lanrivan.spiderdesk.feature.me.FollowingViewModel 
          return (T) new FollowingViewModel(singletonCImpl.provideSocialRepositoryProvider.get());

          case 11: // com.lanrivan.spiderdesk.feature.liveview.LiveViewViewModel 
          // Like CallViewModel, this receives the Application; its WebRtcManager is the cached
          // singleton, which was built with the shared EglBase.
          return (T) new LiveViewViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideWebRtcManagerProvider.get());

          case 12: // com.lanrivan.spiderdesk.feature.log.LogViewModel 
          return (T) new LogViewModel(singletonCImpl.controllerTcpServiceProvider.get());

          case 13: // com.lanrivan.spiderdesk.ui.login.LoginViewModel 
          // The first LoginViewModel request also creates the Firestore client, the Auth client
          // and the UserBootstrapper if no earlier request has done so.
          return (T) new LoginViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideUserBootstrapperProvider.get());

          case 14: // com.lanrivan.spiderdesk.feature.home.MainViewModel 
          // Combines the PostRepository, UserPreferencesRepository and both Firebase clients; all
          // four are singletons, so this is the costliest first request among the view models.
          return (T) new MainViewModel(singletonCImpl.providePostRepositoryProvider.get(), singletonCImpl.userPreferencesRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get());

          case 15: // com.lanrivan.spiderdesk.feature.me.MyPageViewModel 
          // Takes no constructor arguments, so creating it triggers no singleton creation.
          return (T) new MyPageViewModel();

          case 16: // com.lanrivan.spiderdesk.feature.me.MyVisitHistoryViewModel 
          return (T) new MyVisitHistoryViewModel(singletonCImpl.provideSocialRepositoryProvider.get());

          case 17: // com.lanrivan.spiderdesk.feature.me.OtherUserProfileViewModel 
          // Needs two repositories; both come from cached providers, so building many profile view
          // models creates no extra repositories.
          return (T) new OtherUserProfileViewModel(singletonCImpl.provideSocialRepositoryProvider.get(), singletonCImpl.provideBlockRepositoryProvider.get());

          case 18: // com.lanrivan.spiderdesk.feature.chat.PaginatedChatViewModel 
          // Receives the PaginatedMessageManager singleton, which itself wraps the shared
          // ChatRepository.
          return (T) new PaginatedChatViewModel(singletonCImpl.paginatedMessageManagerProvider.get());

          case 19: // com.lanrivan.spiderdesk.navigation.PostDetailNavViewModel 
          return (T) new PostDetailNavViewModel(singletonCImpl.providePostRepositoryProvider.get());

          case 20: // com.lanrivan.spiderdesk.feature.post.detail.PostDetailViewModel 
          // Post detail, post-detail navigation, post-write navigation, report and main view
          // models all share one PostRepository.
          return (T) new PostDetailViewModel(singletonCImpl.providePostRepositoryProvider.get(), singletonCImpl.provideSocialRepositoryProvider.get());

          case 21: // com.lanrivan.spiderdesk.navigation.PostWriteNavViewModel 
          return (T) new PostWriteNavViewModel(singletonCImpl.providePostRepositoryProvider.get());

          case 22: // com.lanrivan.spiderdesk.feature.me.ProfileEditViewModel 
          // Receives the UserProfileRepository singleton, the same one ChatRepository was built
          // with.
          return (T) new ProfileEditViewModel(singletonCImpl.provideUserProfileRepositoryProvider.get());

          case 23: // com.lanrivan.spiderdesk.feature.report.ReportViewModel 
          return (T) new ReportViewModel(singletonCImpl.providePostRepositoryProvider.get());

          case 24: // com.lanrivan.spiderdesk.ui.calendar.ReservationCalendarViewModel 
          // No dependencies; a new calendar view model is created on each request.
          return (T) new ReservationCalendarViewModel();

          case 25: // com.lanrivan.spiderdesk.register.SignupViewModel 
          // Takes the application Context, the Auth client and the RegisterRepository; the
          // repository is built on first use from the same Auth and Firestore clients.
          return (T) new SignupViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideRegisterRepositoryProvider.get());

          case 26: // com.lanrivan.spiderdesk.feature.me.SocialViewModel 
          return (T) new SocialViewModel(singletonCImpl.provideSocialRepositoryProvider.get());

          case 27: // com.lanrivan.spiderdesk.ui.startup.StartupViewModel 
          // Receives the application Context and the UserSettingsRepository, which is created
          // lazily on the first StartupViewModel request.
          return (T) new StartupViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideUserSettingsRepositoryProvider.get());

          case 28: // com.lanrivan.spiderdesk.feature.report.SystemReportViewModel 
          // Built with no arguments, like MyPageViewModel and TourPostWriteViewModel.
          return (T) new SystemReportViewModel();

          case 29: // com.lanrivan.spiderdesk.ui.team.TeamManagementViewModel 
          // Receives the TeamRepository plus the argument-free PlanPolicyRepository; both are
          // cached at singleton level.
          return (T) new TeamManagementViewModel(singletonCImpl.provideTeamRepositoryProvider.get(), singletonCImpl.planPolicyRepositoryProvider.get());

          case 30: // com.lanrivan.spiderdesk.ui.theme.ThemeManager 
          // Built as a view model from only the application Context; every request yields a new
          // ThemeManager.
          return (T) new ThemeManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 31: // com.lanrivan.spiderdesk.ui.post.TourPostWriteViewModel 
          return (T) new TourPostWriteViewModel();

          case 32: // com.lanrivan.spiderdesk.feature.user.UserStatusViewModel 
          // Every UserStatusViewModel shares the one UserStatusManager, which is built from the
          // Auth and Firestore clients.
          return (T) new UserStatusViewModel(singletonCImpl.userStatusManagerProvider.get());

          case 33: // com.lanrivan.spiderdesk.feature.me.VisitorsViewModel 
          return (T) new VisitorsViewModel(singletonCImpl.provideSocialRepositoryProvider.get());

          // Reached only if an id outside 0 to 33 was used; the AssertionError carries the bad id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Retained component shared by the activity components built from it. Its only binding is the
   * ActivityRetainedLifecycle, and it creates activity builders.
   */
  private static final class ActivityRetainedCImpl extends MyApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Wrapped in DoubleCheck, so every activity under this retained component sees the same
     * lifecycle object.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    /**
     * The holder argument is passed to initialize but not stored on the component.
     */
    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Wraps the id 0 provider in DoubleCheck. The first get() obtains the lifecycle from the
      // library factory, and later calls return that same object, using synchronized
      // double-checked locking.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Each call returns a new ActivityCBuilder tied to this retained component; the activity must
     * be supplied before build().
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Returns the cached lifecycle, creating it on the first call.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Dispatch class for this component's bindings; only id 0 exists.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Asks the Hilt lifecycle module factory for the object; DoubleCheck ensures this runs
          // at most once per retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any id other than 0 is a wiring error and fails with AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component for one Android Service. It injects ChatNotificationService and is built directly
   * from the singleton component.
   */
  private static final class ServiceCImpl extends MyApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    /**
     * The service argument is not stored; injection targets are passed separately to the inject
     * methods.
     */
    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * Public entry point required by the component interface; the actual work is in
     * injectChatNotificationService2.
     */
    @Override
    public void injectChatNotificationService(ChatNotificationService chatNotificationService) {
      injectChatNotificationService2(chatNotificationService);
    }

    /**
     * Not cached: each call builds a new ChatNotificationManager from the application Context and
     * the singleton Auth client, so each injected service gets its own manager.
     */
    private ChatNotificationManager chatNotificationManager() {
      return new ChatNotificationManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFirebaseAuthProvider.get());
    }

    /**
     * Sets the shared ChatRepository first and then a new notification manager. Both setter calls
     * go through the members injector, and the same instance is returned for chaining.
     */
    private ChatNotificationService injectChatNotificationService2(ChatNotificationService instance) {
      ChatNotificationService_MembersInjector.injectChatRepository(instance, singletonCImpl.provideChatRepositoryProvider.get());
      ChatNotificationService_MembersInjector.injectNotificationManager(instance, chatNotificationManager());
      return instance;
    }
  }

  /**
   * Root of the graph. It holds 54 providers, ids 0 to 53, each wrapped in DoubleCheck, so every
   * binding is created on first request and then reused for the life of this component.
   */
  private static final class SingletonCImpl extends MyApplication_HiltComponents.SingletonC {
    /**
     * Read by every SwitchingProvider case that needs a Context, so all such objects share the
     * application Context held by this module.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self reference passed to each SwitchingProvider and to child builders, so they read provider
     * fields from this exact instance.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * These fields are null until initialize() runs, and SwitchingProvider reads them only when
     * get() is called. A binding requested before initialize() finished would therefore hit a null
     * field; the constructor prevents this by finishing initialize() first.
     */
    private Provider<FirebaseAuth> provideFirebaseAuthProvider;

    private Provider<FirebaseFirestore> provideFirebaseFirestoreProvider;

    private Provider<SessionManager> provideSessionManagerProvider;

    private Provider<SessionTokenStore> provideSessionTokenStoreProvider;

    private Provider<UserBootstrapper> provideUserBootstrapperProvider;

    private Provider<ActiveDeviceWatcher> provideActiveDeviceWatcherProvider;

    private Provider<CoroutineScope> provideApplicationScopeProvider;

    private Provider<EncryptionManager> encryptionManagerProvider;

    private Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

    private Provider<ServiceLocator> serviceLocatorProvider;

    private Provider<FirebaseStorage> provideFirebaseStorageProvider;

    private Provider<CacheRepository> cacheRepositoryProvider;

    private Provider<UserProfileRepository> provideUserProfileRepositoryProvider;

    private Provider<AppDatabase> provideAppDatabaseProvider;

    private Provider<PushFcmTokenManager> providePushFcmTokenManagerProvider;

    private Provider<BlockRepository> provideBlockRepositoryProvider;

    private Provider<VideoCompressor> provideVideoCompressorProvider;

    private Provider<VideoUploadService> videoUploadServiceProvider;

    private Provider<CdnManager> cdnManagerProvider;

    private Provider<ImageCompressor> provideImageCompressorProvider;

    private Provider<ThumbnailGenerator> provideThumbnailGeneratorProvider;

    private Provider<FirebaseFunctions> provideFirebaseFunctionsProvider;

    private Provider<CdnUploadService> provideCdnUploadServiceProvider;

    private Provider<ImageMediaProcessor> provideImageMediaProcessorProvider;

    private Provider<ChatRepository> provideChatRepositoryProvider;

    private Provider<ChatListenerManager> chatListenerManagerProvider;

    private Provider<UserActionManager> provideUserActionManagerProvider;

    private Provider<GlobalFilterRepository> globalFilterRepositoryProvider;

    private Provider<SignedUrlService> signedUrlServiceProvider;

    private Provider<MediaEntryConverter> provideMediaEntryConverterProvider;

    private Provider<FileManager> fileManagerProvider;

    private Provider<MediaActionUtils> provideMediaActionUtilsProvider;

    private Provider<MediaUploadManager> mediaUploadManagerProvider;

    private Provider<LocationSharingManager> locationSharingManagerProvider;

    private Provider<CurrentLocationService> currentLocationServiceProvider;

    private Provider<MapSearchService> mapSearchServiceProvider;

    private Provider<MessageScheduler> messageSchedulerProvider;

    private Provider<OpenChatRepository> openChatRepositoryProvider;

    private Provider<CallSignalingService> callSignalingServiceProvider;

    private Provider<CommentRepository> provideCommentRepositoryProvider;

    private Provider<ControllerTcpService> controllerTcpServiceProvider;

    private Provider<DeviceRepository> deviceRepositoryProvider;

    private Provider<CommandRepository> commandRepositoryProvider;

    private Provider<SocialRepository> provideSocialRepositoryProvider;

    private Provider<WebRtcManager> provideWebRtcManagerProvider;

    private Provider<EglBase> provideEglBaseProvider;

    private Provider<PostRepository> providePostRepositoryProvider;

    private Provider<OptimisticUpdateManager> optimisticUpdateManagerProvider;

    private Provider<PaginatedMessageManager> paginatedMessageManagerProvider;

    private Provider<RegisterRepository> provideRegisterRepositoryProvider;

    private Provider<UserSettingsRepository> provideUserSettingsRepositoryProvider;

    private Provider<TeamRepository> provideTeamRepositoryProvider;

    private Provider<PlanPolicyRepository> planPolicyRepositoryProvider;

    private Provider<UserStatusManager> userStatusManagerProvider;

    /**
     * Stores the module before initialize(), because every provider that needs a Context reads
     * applicationContextModule when it is first resolved.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * Assigns each field before the fields that read it in their get(): for example
     * SessionTokenStore (id 4) comes before SessionManager (id 3), and ChatRepository (id 11)
     * before ChatListenerManager (id 10). Creation is still lazy, so nothing is constructed here.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.provideFirebaseAuthProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseAuth>(singletonCImpl, 1));
      this.provideFirebaseFirestoreProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseFirestore>(singletonCImpl, 2));
      // Set before provideSessionManagerProvider, because the session manager's case reads this
      // field to get its token store.
      this.provideSessionTokenStoreProvider = DoubleCheck.provider(new SwitchingProvider<SessionTokenStore>(singletonCImpl, 4));
      this.provideSessionManagerProvider = DoubleCheck.provider(new SwitchingProvider<SessionManager>(singletonCImpl, 3));
      this.provideUserBootstrapperProvider = DoubleCheck.provider(new SwitchingProvider<UserBootstrapper>(singletonCImpl, 5));
      // The application scope must be assigned before ActiveDeviceWatcher, which receives it as
      // its last argument.
      this.provideApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 7));
      this.provideActiveDeviceWatcherProvider = DoubleCheck.provider(new SwitchingProvider<ActiveDeviceWatcher>(singletonCImpl, 6));
      this.encryptionManagerProvider = DoubleCheck.provider(new SwitchingProvider<EncryptionManager>(singletonCImpl, 8));
      this.userPreferencesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UserPreferencesRepository>(singletonCImpl, 9));
      // Assigned only after all nine of its dependencies, since ServiceLocator's case reads all of
      // them in one expression.
      this.serviceLocatorProvider = DoubleCheck.provider(new SwitchingProvider<ServiceLocator>(singletonCImpl, 0));
      this.provideFirebaseStorageProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseStorage>(singletonCImpl, 12));
      // The database provider comes before CacheRepository, and CacheRepository before
      // UserProfileRepository, matching the chain 13 → 14 → 15.
      this.provideAppDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 15));
      this.cacheRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CacheRepository>(singletonCImpl, 14));
      this.provideUserProfileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UserProfileRepository>(singletonCImpl, 13));
      this.providePushFcmTokenManagerProvider = DoubleCheck.provider(new SwitchingProvider<PushFcmTokenManager>(singletonCImpl, 16));
      this.provideBlockRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BlockRepository>(singletonCImpl, 17));
      this.provideVideoCompressorProvider = DoubleCheck.provider(new SwitchingProvider<VideoCompressor>(singletonCImpl, 19));
      // VideoUploadService follows VideoCompressor (id 19); the same cached compressor also goes
      // to ImageMediaProcessor and MediaUploadManager.
      this.videoUploadServiceProvider = DoubleCheck.provider(new SwitchingProvider<VideoUploadService>(singletonCImpl, 18));
      this.cdnManagerProvider = DoubleCheck.provider(new SwitchingProvider<CdnManager>(singletonCImpl, 20));
      this.provideImageCompressorProvider = DoubleCheck.provider(new SwitchingProvider<ImageCompressor>(singletonCImpl, 22));
      this.provideThumbnailGeneratorProvider = DoubleCheck.provider(new SwitchingProvider<ThumbnailGenerator>(singletonCImpl, 23));
      this.provideFirebaseFunctionsProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseFunctions>(singletonCImpl, 25));
      // CdnUploadService comes after FirebaseFunctions (id 25), and ImageMediaProcessor (id 21)
      // after both CdnUploadService and the image, thumbnail and video helpers.
      this.provideCdnUploadServiceProvider = DoubleCheck.provider(new SwitchingProvider<CdnUploadService>(singletonCImpl, 24));
      this.provideImageMediaProcessorProvider = DoubleCheck.provider(new SwitchingProvider<ImageMediaProcessor>(singletonCImpl, 21));
      // ChatRepository is assigned after all eleven singleton dependencies its case reads, then
      // ChatListenerManager, which wraps it.
      this.provideChatRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ChatRepository>(singletonCImpl, 11));
      this.chatListenerManagerProvider = DoubleCheck.provider(new SwitchingProvider<ChatListenerManager>(singletonCImpl, 10));
      this.provideUserActionManagerProvider = DoubleCheck.provider(new SwitchingProvider<UserActionManager>(singletonCImpl, 26));
      this.globalFilterRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<GlobalFilterRepository>(singletonCImpl, 27));
      this.signedUrlServiceProvider = DoubleCheck.provider(new SwitchingProvider<SignedUrlService>(singletonCImpl, 28));
      this.provideMediaEntryConverterProvider = DoubleCheck.provider(new SwitchingProvider<MediaEntryConverter>(singletonCImpl, 29));
      this.fileManagerProvider = DoubleCheck.provider(new SwitchingProvider<FileManager>(singletonCImpl, 31));
      this.provideMediaActionUtilsProvider = DoubleCheck.provider(new SwitchingProvider<MediaActionUtils>(singletonCImpl, 30));
      this.mediaUploadManagerProvider = DoubleCheck.provider(new SwitchingProvider<MediaUploadManager>(singletonCImpl, 32));
      // LocationSharingManager (id 34) is assigned before CurrentLocationService (id 33) and
      // MapSearchService (id 35), which both receive that one shared instance.
      this.locationSharingManagerProvider = DoubleCheck.provider(new SwitchingProvider<LocationSharingManager>(singletonCImpl, 34));
      this.currentLocationServiceProvider = DoubleCheck.provider(new SwitchingProvider<CurrentLocationService>(singletonCImpl, 33));
      this.mapSearchServiceProvider = DoubleCheck.provider(new SwitchingProvider<MapSearchService>(singletonCImpl, 35));
      this.messageSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<MessageScheduler>(singletonCImpl, 36));
      this.openChatRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<OpenChatRepository>(singletonCImpl, 37));
      this.callSignalingServiceProvider = DoubleCheck.provider(new SwitchingProvider<CallSignalingService>(singletonCImpl, 38));
      this.provideCommentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CommentRepository>(singletonCImpl, 39));
      this.controllerTcpServiceProvider = DoubleCheck.provider(new SwitchingProvider<ControllerTcpService>(singletonCImpl, 40));
      this.deviceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DeviceRepository>(singletonCImpl, 41));
      this.commandRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CommandRepository>(singletonCImpl, 42));
      this.provideSocialRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SocialRepository>(singletonCImpl, 43));
      // EglBase comes before WebRtcManager, which is its only user in this graph.
      this.provideEglBaseProvider = DoubleCheck.provider(new SwitchingProvider<EglBase>(singletonCImpl, 45));
      this.provideWebRtcManagerProvider = DoubleCheck.provider(new SwitchingProvider<WebRtcManager>(singletonCImpl, 44));
      // OptimisticUpdateManager precedes PostRepository, whose case reads it together with seven
      // other singletons.
      this.optimisticUpdateManagerProvider = DoubleCheck.provider(new SwitchingProvider<OptimisticUpdateManager>(singletonCImpl, 47));
      this.providePostRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PostRepository>(singletonCImpl, 46));
      this.paginatedMessageManagerProvider = DoubleCheck.provider(new SwitchingProvider<PaginatedMessageManager>(singletonCImpl, 48));
      this.provideRegisterRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RegisterRepository>(singletonCImpl, 49));
      this.provideUserSettingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UserSettingsRepository>(singletonCImpl, 50));
      this.provideTeamRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TeamRepository>(singletonCImpl, 51));
      this.planPolicyRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlanPolicyRepository>(singletonCImpl, 52));
      this.userStatusManagerProvider = DoubleCheck.provider(new SwitchingProvider<UserStatusManager>(singletonCImpl, 53));
    }

    /**
     * Sets nothing on the application object; the call returns at once.
     */
    @Override
    public void injectMyApplication(MyApplication myApplication) {
    }

    /**
     * The first call builds ServiceLocator and, through it, any of its nine dependencies not yet
     * created, such as the Firebase clients, session manager and encryption manager; later calls
     * return the cached locator.
     */
    @Override
    public ServiceLocator serviceLocator() {
      return serviceLocatorProvider.get();
    }

    /**
     * An empty set, so no binding contributes a value to this flag.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * A new retained builder on each call; the caller must supply a SavedStateHandleHolder before
     * build().
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * A new service builder on each call; the Service must be supplied before build().
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Returns the cached ChatListenerManager; its first creation also builds the ChatRepository it
     * wraps.
     */
    @Override
    public ChatListenerManager getChatListenerManager() {
      return chatListenerManagerProvider.get();
    }

    /**
     * Returns the UserActionManager singleton, built from the shared BlockRepository.
     */
    @Override
    public UserActionManager getUserActionManager() {
      return provideUserActionManagerProvider.get();
    }

    /**
     * The first call creates the GlobalFilterRepository from the shared preferences and block
     * repositories.
     */
    @Override
    public GlobalFilterRepository getGlobalFilterRepository() {
      return globalFilterRepositoryProvider.get();
    }

    /**
     * Returns the converter built around the singleton SignedUrlService.
     */
    @Override
    public MediaEntryConverter mediaEntryConverter() {
      return provideMediaEntryConverterProvider.get();
    }

    /**
     * Returns the MediaActionUtils singleton, which wraps the argument-free FileManager.
     */
    @Override
    public MediaActionUtils mediaActionUtils() {
      return provideMediaActionUtilsProvider.get();
    }

    /**
     * Public entry point for receiver injection; it delegates so the private helper can return the
     * instance.
     */
    @Override
    public void injectScheduledMessageReceiver(ScheduledMessageReceiver scheduledMessageReceiver) {
      injectScheduledMessageReceiver2(scheduledMessageReceiver);
    }

    @Override
    public SignedUrlService signedUrlService() {
      return signedUrlServiceProvider.get();
    }

    /**
     * Returns the MediaUploadManager singleton, which shares CdnUploadService and VideoCompressor
     * with the image and post paths.
     */
    @Override
    public MediaUploadManager mediaUploadManager() {
      return mediaUploadManagerProvider.get();
    }

    @Override
    public CurrentLocationService currentLocationService() {
      return currentLocationServiceProvider.get();
    }

    /**
     * This accessor and getMapSearchService below read the same provider, so both return one
     * MapSearchService.
     */
    @Override
    public MapSearchService mapSearchService() {
      return mapSearchServiceProvider.get();
    }

    @Override
    public OpenChatRepository openChatRepository() {
      return openChatRepositoryProvider.get();
    }

    /**
     * Returns the same ChatRepository instance that view models, listeners and the notification
     * service receive.
     */
    @Override
    public ChatRepository chatRepository() {
      return provideChatRepositoryProvider.get();
    }

    /**
     * CdnManager takes no arguments; the instance returned here is the one ChatRepository was
     * built with.
     */
    @Override
    public CdnManager cdnManager() {
      return cdnManagerProvider.get();
    }

    /**
     * Same provider as mapSearchService(); the two names expose one cached object.
     */
    @Override
    public MapSearchService getMapSearchService() {
      return mapSearchServiceProvider.get();
    }

    /**
     * Gives the receiver the singleton MessageScheduler, so every injected receiver shares one
     * scheduler instance.
     */
    private ScheduledMessageReceiver injectScheduledMessageReceiver2(ScheduledMessageReceiver instance) {
      ScheduledMessageReceiver_MembersInjector.injectMessageScheduler(instance, messageSchedulerProvider.get());
      return instance;
    }

    /**
     * Single dispatch class for all 54 singleton bindings; DoubleCheck wraps each instance, so
     * each case runs at most once per component.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Resolves one binding by id, pulling its dependencies through the other cached providers.
        // For example, the first ChatRepository request (id 11) triggers Auth (1), Firestore (2),
        // Storage (12) and UserProfileRepository (13). That last one pulls CacheRepository (14)
        // and AppDatabase (15), and the remaining arguments pull the push, encryption, block,
        // video, CDN and image-processing singletons.
        switch (id) {
          case 0: // com.lanrivan.spiderdesk.di.ServiceLocator 
          // The widest case here: nine cached bindings plus the Context. Requesting it creates
          // whichever of those does not exist yet.
          return (T) new ServiceLocator(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideSessionManagerProvider.get(), singletonCImpl.provideUserBootstrapperProvider.get(), singletonCImpl.provideActiveDeviceWatcherProvider.get(), singletonCImpl.encryptionManagerProvider.get(), singletonCImpl.userPreferencesRepositoryProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 1: // com.google.firebase.auth.FirebaseAuth 
          // Delegates to the module factory; DoubleCheck keeps the returned Auth client, so every
          // consumer shares one instance.
          return (T) FirebaseModule_ProvideFirebaseAuthFactory.provideFirebaseAuth();

          case 2: // com.google.firebase.firestore.FirebaseFirestore 
          return (T) FirebaseModule_ProvideFirebaseFirestoreFactory.provideFirebaseFirestore();

          case 3: // com.lanrivan.spiderdesk.auth.session.SessionManager 
          // Built from the Context, both Firebase clients and the token store; requesting it
          // therefore also creates SessionTokenStore if needed.
          return (T) AppModule_ProvideSessionManagerFactory.provideSessionManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideSessionTokenStoreProvider.get());

          case 4: // com.lanrivan.spiderdesk.auth.session.SessionTokenStore 
          return (T) AppModule_ProvideSessionTokenStoreFactory.provideSessionTokenStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // com.lanrivan.spiderdesk.auth.UserBootstrapper 
          // Needs only the Firestore client, which LoginViewModel and ServiceLocator also receive.
          return (T) AppModule_ProvideUserBootstrapperFactory.provideUserBootstrapper(singletonCImpl.provideFirebaseFirestoreProvider.get());

          case 6: // com.lanrivan.spiderdesk.auth.session.ActiveDeviceWatcher 
          // Receives the application CoroutineScope as well as Context, Firestore and Auth; the
          // scope is the same cached object ServiceLocator gets.
          return (T) AppModule_ProvideActiveDeviceWatcherFactory.provideActiveDeviceWatcher(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 7: // @ApplicationScope kotlinx.coroutines.CoroutineScope 
          // One application-wide coroutine scope from the module factory; caching it here means
          // all consumers share one scope.
          return (T) AppModule_ProvideApplicationScopeFactory.provideApplicationScope();

          case 8: // com.lanrivan.spiderdesk.security.EncryptionManager 
          // EncryptionManager needs only the Context; ChatRepository and ServiceLocator receive
          // this same instance.
          return (T) new EncryptionManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.lanrivan.spiderdesk.data.UserPreferencesRepository 
          return (T) new UserPreferencesRepository(singletonCImpl.provideFirebaseFirestoreProvider.get());

          case 10: // com.lanrivan.spiderdesk.core.ChatListenerManager 
          // Wraps the cached ChatRepository, so listeners and view models work on one repository.
          return (T) new ChatListenerManager(singletonCImpl.provideChatRepositoryProvider.get());

          case 11: // com.lanrivan.spiderdesk.data.ChatRepository 
          // Twelve arguments, the application Context last; every one except the Context comes
          // from a cached provider, so no duplicate helper objects are created.
          return (T) RepositoryModule_ProvideChatRepositoryFactory.provideChatRepository(singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideFirebaseStorageProvider.get(), singletonCImpl.provideUserProfileRepositoryProvider.get(), singletonCImpl.providePushFcmTokenManagerProvider.get(), singletonCImpl.cacheRepositoryProvider.get(), singletonCImpl.encryptionManagerProvider.get(), singletonCImpl.provideBlockRepositoryProvider.get(), singletonCImpl.videoUploadServiceProvider.get(), singletonCImpl.cdnManagerProvider.get(), singletonCImpl.provideImageMediaProcessorProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 12: // com.google.firebase.storage.FirebaseStorage 
          return (T) FirebaseModule_ProvideFirebaseStorageFactory.provideFirebaseStorage();

          case 13: // com.lanrivan.spiderdesk.data.UserProfileRepository 
          // Reads the cache through CacheRepository; that dependency pulls in AppDatabase on first
          // use.
          return (T) RepositoryModule_ProvideUserProfileRepositoryFactory.provideUserProfileRepository(singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideFirebaseStorageProvider.get(), singletonCImpl.cacheRepositoryProvider.get());

          case 14: // com.lanrivan.spiderdesk.data.local.CacheRepository 
          // CacheRepository receives the singleton AppDatabase; PostRepository and
          // UserProfileRepository share this cache.
          return (T) new CacheRepository(singletonCImpl.provideAppDatabaseProvider.get());

          case 15: // com.lanrivan.spiderdesk.data.local.AppDatabase 
          // The database is opened from the application Context by the module factory and kept for
          // the whole component.
          return (T) DatabaseModule_ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 16: // com.lanrivan.spiderdesk.notification.PushFcmTokenManager 
          // Built from the Context and both Firebase clients; ChatRepository is its only consumer
          // shown here.
          return (T) RepositoryModule_ProvidePushFcmTokenManagerFactory.providePushFcmTokenManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get());

          case 17: // com.lanrivan.spiderdesk.data.BlockRepository 
          return (T) RepositoryModule_ProvideBlockRepositoryFactory.provideBlockRepository(singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get());

          case 18: // com.lanrivan.spiderdesk.feature.upload.VideoUploadService 
          // Receives the cached VideoCompressor; ChatRepository and PostRepository both get this
          // VideoUploadService.
          return (T) new VideoUploadService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideVideoCompressorProvider.get());

          case 19: // com.lanrivan.spiderdesk.media.compression.VideoCompressor 
          return (T) MediaModule_Companion_ProvideVideoCompressorFactory.provideVideoCompressor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 20: // com.lanrivan.spiderdesk.core.CdnManager 
          return (T) new CdnManager();

          case 21: // com.lanrivan.spiderdesk.media.ImageMediaProcessor 
          // Combines image compression, thumbnails, CDN upload and video compression; all four
          // come from cached providers.
          return (T) MediaModule_Companion_ProvideImageMediaProcessorFactory.provideImageMediaProcessor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideImageCompressorProvider.get(), singletonCImpl.provideThumbnailGeneratorProvider.get(), singletonCImpl.provideCdnUploadServiceProvider.get(), singletonCImpl.provideVideoCompressorProvider.get());

          case 22: // com.lanrivan.spiderdesk.media.compression.ImageCompressor 
          return (T) MediaModule_Companion_ProvideImageCompressorFactory.provideImageCompressor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 23: // com.lanrivan.spiderdesk.media.utils.ThumbnailGenerator 
          return (T) MediaModule_Companion_ProvideThumbnailGeneratorFactory.provideThumbnailGenerator(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 24: // com.lanrivan.spiderdesk.media.upload.CdnUploadService 
          // Uses the cached Functions and Auth clients; ImageMediaProcessor, MediaUploadManager
          // and PostRepository all share this upload service.
          return (T) MediaModule_Companion_ProvideCdnUploadServiceFactory.provideCdnUploadService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFirebaseFunctionsProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get());

          case 25: // com.google.firebase.functions.FirebaseFunctions 
          return (T) FirebaseModule_ProvideFirebaseFunctionsFactory.provideFirebaseFunctions();

          case 26: // com.lanrivan.spiderdesk.common.UserActionManager 
          // Built from the shared BlockRepository.
          return (T) RepositoryModule_ProvideUserActionManagerFactory.provideUserActionManager(singletonCImpl.provideBlockRepositoryProvider.get());

          case 27: // com.lanrivan.spiderdesk.data.GlobalFilterRepository 
          // Merges preferences and block data by holding both singleton repositories.
          return (T) new GlobalFilterRepository(singletonCImpl.userPreferencesRepositoryProvider.get(), singletonCImpl.provideBlockRepositoryProvider.get());

          case 28: // com.lanrivan.spiderdesk.media.SignedUrlService 
          return (T) new SignedUrlService();

          case 29: // com.lanrivan.spiderdesk.ui.components.media.MediaEntryConverter 
          // SignedUrlService takes no arguments, so the converter's first creation costs only that
          // one object.
          return (T) MediaModule_Companion_ProvideMediaEntryConverterFactory.provideMediaEntryConverter(singletonCImpl.signedUrlServiceProvider.get());

          case 30: // com.lanrivan.spiderdesk.ui.components.media.MediaActionUtils 
          // Wraps the argument-free FileManager (id 31) and is cached like every other case here.
          return (T) MediaModule_Companion_ProvideMediaActionUtilsFactory.provideMediaActionUtils(singletonCImpl.fileManagerProvider.get());

          case 31: // com.lanrivan.spiderdesk.feature.file.FileManager 
          return (T) new FileManager();

          case 32: // com.lanrivan.spiderdesk.feature.chat.MediaUploadManager 
          // Reuses the CDN uploader and video compressor that the post and chat paths also hold.
          return (T) new MediaUploadManager(singletonCImpl.provideCdnUploadServiceProvider.get(), singletonCImpl.provideVideoCompressorProvider.get());

          case 33: // com.lanrivan.spiderdesk.feature.location.CurrentLocationService 
          // CurrentLocationService and MapSearchService receive the same LocationSharingManager,
          // since its provider is cached.
          return (T) new CurrentLocationService(singletonCImpl.locationSharingManagerProvider.get());

          case 34: // com.lanrivan.spiderdesk.feature.chat.LocationSharingManager 
          return (T) new LocationSharingManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 35: // com.lanrivan.spiderdesk.feature.location.MapSearchService 
          // Shares the LocationSharingManager with CurrentLocationService rather than creating a
          // second one.
          return (T) new MapSearchService(singletonCImpl.locationSharingManagerProvider.get());

          case 36: // com.lanrivan.spiderdesk.feature.schedule.MessageScheduler 
          // Created without arguments; ScheduledMessageReceiver injection always reads this cached
          // instance.
          return (T) new MessageScheduler();

          case 37: // com.lanrivan.spiderdesk.data.OpenChatRepository 
          return (T) new OpenChatRepository(singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get());

          case 38: // com.lanrivan.spiderdesk.rtc.CallSignalingService 
          // Built from Firestore and Auth; every CallViewModel receives this same signaling
          // service.
          return (T) new CallSignalingService(singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get());

          case 39: // com.lanrivan.spiderdesk.data.CommentRepository 
          // Takes Auth, Firestore and the application Context; CommentViewModel is the only
          // consumer shown here.
          return (T) RepositoryModule_ProvideCommentRepositoryFactory.provideCommentRepository(singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 40: // com.lanrivan.spiderdesk.data.ControllerTcpService 
          // ControllerTcpService is argument-free; DashboardViewModel and LogViewModel share the
          // cached instance.
          return (T) new ControllerTcpService();

          case 41: // com.lanrivan.spiderdesk.data.DeviceRepository 
          return (T) new DeviceRepository();

          case 42: // com.lanrivan.spiderdesk.data.CommandRepository 
          return (T) new CommandRepository();

          case 43: // com.lanrivan.spiderdesk.data.SocialRepository 
          // Note the argument order, Firestore before Auth, which differs from several
          // neighbouring repository cases.
          return (T) RepositoryModule_ProvideSocialRepositoryFactory.provideSocialRepository(singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get());

          case 44: // com.lanrivan.spiderdesk.rtc.WebRtcManager 
          // Built from the Context and the cached EglBase; LiveViewViewModel is the consumer shown
          // here.
          return (T) RtcModule_ProvideWebRtcManagerFactory.provideWebRtcManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideEglBaseProvider.get());

          case 45: // org.webrtc.EglBase 
          // Created at most once through DoubleCheck; WebRtcManager is its only user here.
          return (T) RtcModule_ProvideEglBaseFactory.provideEglBase();

          case 46: // com.lanrivan.spiderdesk.data.PostRepository 
          // Eight dependencies, all cached; the first PostRepository request may therefore create
          // storage, cache, database, optimistic updates, video upload, image processing and CDN
          // upload objects.
          return (T) RepositoryModule_ProvidePostRepositoryFactory.providePostRepository(singletonCImpl.provideFirebaseFirestoreProvider.get(), singletonCImpl.provideFirebaseStorageProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.cacheRepositoryProvider.get(), singletonCImpl.optimisticUpdateManagerProvider.get(), singletonCImpl.videoUploadServiceProvider.get(), singletonCImpl.provideImageMediaProcessorProvider.get(), singletonCImpl.provideCdnUploadServiceProvider.get());

          case 47: // com.lanrivan.spiderdesk.data.local.OptimisticUpdateManager 
          // OptimisticUpdateManager has no dependencies and is shared by everything that receives
          // PostRepository.
          return (T) new OptimisticUpdateManager();

          case 48: // com.lanrivan.spiderdesk.feature.chat.PaginatedMessageManager 
          // Wraps the cached ChatRepository, so paging and live chat operate on one repository
          // instance.
          return (T) new PaginatedMessageManager(singletonCImpl.provideChatRepositoryProvider.get());

          case 49: // com.lanrivan.spiderdesk.register.RegisterRepository 
          // RegisterRepository, UserSettingsRepository and TeamRepository are each built from the
          // same Auth and Firestore clients, in that argument order.
          return (T) RepositoryModule_ProvideRegisterRepositoryFactory.provideRegisterRepository(singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get());

          case 50: // com.lanrivan.spiderdesk.data.UserSettingsRepository 
          return (T) RepositoryModule_ProvideUserSettingsRepositoryFactory.provideUserSettingsRepository(singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get());

          case 51: // com.lanrivan.spiderdesk.data.TeamRepository 
          return (T) RepositoryModule_ProvideTeamRepositoryFactory.provideTeamRepository(singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get());

          case 52: // com.lanrivan.spiderdesk.data.PlanPolicyRepository 
          // PlanPolicyRepository is argument-free and cached; TeamManagementViewModel reads it
          // alongside TeamRepository.
          return (T) new PlanPolicyRepository();

          case 53: // com.lanrivan.spiderdesk.feature.user.UserStatusManager 
          // UserStatusManager is created once from Auth and Firestore and shared by every
          // UserStatusViewModel.
          return (T) new UserStatusManager(singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideFirebaseFirestoreProvider.get());

          // Only an id outside 0 to 53 reaches this, and it fails with AssertionError naming the
          // id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
